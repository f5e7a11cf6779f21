/*
 * Fetches the current customer's saved payment cards with a POST that carries the customer token
 * and language. InnerData comes back to responseListener as a string payload for the caller to
 * parse. A reply whose Code is not 100 is logged with a rebuilt body, and a network error is
 * logged without a response. The constructor queues the request itself.
 */
package com.dalsario.zorluworld.dataaccess.Payment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPaymentCardListRequest extends BaseRequest {

    private static final String GET_PAYMENT_CARDS_LIST = "/Payment/GetPaymentCardList";

    public GetPaymentCardListRequest(final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // These defaults reach the listener when parsing stops early. For example,
                        // a reply without "Success" gives (false, 0, "").
                        boolean success = false;
                        int code = 0;
                        String payLoad = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            // getString also accepts a nested array or object and returns it as
                            // its JSON text.
                            payLoad = response.getString("InnerData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Success is reset even if "Success" was read as true before a later
                            // key failed.
                            success = false;
                        }
                        responseListener.onResponse(success, code, payLoad);
                        // Any code other than 100 is reported to the log service
                        if(code != 100){
                            // The body is rebuilt at response time, so it reflects the token and
                            // language at that moment.
                            SendLog("https://api.example".concat(GET_PAYMENT_CARDS_LIST), getRequestParams(), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the progress indicator is stopped and the body logged; responseListener is
                // not called.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                SendLog("https://api.example".concat(GET_PAYMENT_CARDS_LIST), getRequestParams());
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_PAYMENT_CARDS_LIST;
    }

    private static JSONObject getRequestParams(){
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
