/*
 * Sends one card id, with the customer token and language, to the UpdatePaymentCardIsActive
 * endpoint, and reports the parsed reply to responseListener. A reply whose Code is not 100 is
 * forwarded to SendLog together with the response, and a network error is forwarded with only the
 * rebuilt body. The constructor queues the request itself.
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

public class SetDefaultCardRequest extends BaseRequest {

    private static final String SET_DEFAULT_CARD = "/Payment/UpdatePaymentCardIsActive";

    public SetDefaultCardRequest(final String id, final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(id),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // These defaults are what the listener sees when parsing fails. For
                        // example, a reply without "Code" yields (false, 0, "").
                        boolean success = false;
                        int code = 0;
                        String payLoad = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            payLoad = response.getString("InnerData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Success is cleared so that a reply which is only partly readable is
                            // never passed on as successful.
                            success = false;
                        }
                        responseListener.onResponse(success, code, payLoad);
                        // Any code other than 100 is reported to the log service
                        if(code != 100){
                            // id is captured from the constructor, so the logged body names the
                            // same card that was sent.
                            SendLog("https://api.example".concat(SET_DEFAULT_CARD), getRequestParams(id), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the caller's listener is not invoked; only the progress
                // indicator stops and the request is logged.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                SendLog("https://api.example".concat(SET_DEFAULT_CARD), getRequestParams(id));
            }
        });

        // Queued at once, so building this object is what sends the request.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return SET_DEFAULT_CARD;
    }

    private static JSONObject getRequestParams(String id){
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("CardId", id);
            // SettingsUtil.getInstance() is used without a null check and must exist before
            // construction.
            params.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
