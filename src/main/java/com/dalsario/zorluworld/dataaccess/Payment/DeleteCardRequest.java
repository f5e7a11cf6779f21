/*
 * Asks the server to delete one payment card, given by id, for the current customer, and hands the
 * parsed reply to responseListener. Replies whose Code is not 100 and network failures are both
 * passed to SendLog with a rebuilt request body. The constructor queues the request itself.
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

public class DeleteCardRequest extends BaseRequest {

    private static final String DELETE_CARD = "/Payment/DeletePaymentCard";

    public DeleteCardRequest(final String id, final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(id),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // These defaults reach the listener when parsing stops early. For example,
                        // a reply without "Code" yields (false, 0, "").
                        boolean success = false;
                        int code = 0;
                        String payLoad = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            payLoad = response.getString("InnerData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Success is cleared even if it was already read as true, so a reply
                            // that lacks InnerData still counts as a failure.
                            success = false;
                        }
                        responseListener.onResponse(success, code, payLoad);
                        // Any code other than 100 is reported to the log service
                        if(code != 100){
                            // If parsing failed before Code was read, code stays 0, so that reply
                            // is logged too.
                            SendLog("https://api.example".concat(DELETE_CARD), getRequestParams(id), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
                // The caller's listener is not called on a network error; only the progress
                // indicator stops and the request body is logged.
                SendLog("https://api.example".concat(DELETE_CARD), getRequestParams(id));
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return DELETE_CARD;
    }

    private static JSONObject getRequestParams(String id){
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("CardId", id);
            params.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
