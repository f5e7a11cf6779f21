/*
 * Requests removal of the customer's card list in one POST whose body holds only the customer
 * token and language, with no card id. The reply is parsed into success, code and payload for
 * responseListener. Codes other than 100 and network errors go to SendLog, and the constructor
 * queues the request.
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

public class DeletePaymentCards extends BaseRequest {

    private static final String DELETE_ALL = "/Payment/DeletePaymentCardList";

    public DeletePaymentCards(final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = false;
                        int code = 0;
                        // The listener receives an empty payload when InnerData, or any key before
                        // it, is missing.
                        String payLoad = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            payLoad = response.getString("InnerData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Whatever was read before the exception stays as it is; only success
                            // is reset to false.
                            success = false;
                        }
                        responseListener.onResponse(success, code, payLoad);
                        // Any code other than 100 is reported to the log service
                        if(code != 100){
                            // getRequestParams takes no input, so the logged body differs from the
                            // sent one only if the token or language changed in the meantime.
                            SendLog("https://api.example".concat(DELETE_ALL),getRequestParams(), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // DalsarioWorld.getInstance() and its activity must both be non-null here, because
                // neither is checked. responseListener is not notified on this path.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                SendLog("https://api.example".concat(DELETE_ALL), getRequestParams());
            }
        });

        // Constructing the object sends it; there is no separate call to start the request.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return DELETE_ALL;
    }

    private static JSONObject getRequestParams(){
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            // SettingsUtil.getInstance() must be non-null when this body is built.
            params.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
