/*
 * Renames one payment card by POSTing its id and the new title, with the customer token and
 * language, and passes the parsed reply to responseListener. Codes other than 100 and network
 * errors are both sent to SendLog with a body rebuilt from the same id and title. The constructor
 * queues the request itself.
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

public class UpdateCardNameRequest extends BaseRequest {

    private static final String UPDATE_CARD = "/Payment/UpdatePaymentCardName";

    /**
     * Both id and title are captured by the listeners, so title must stay effectively final even
     * though it is not declared final.
     */
    public UpdateCardNameRequest(final String id, String title, final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(id, title),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // These defaults reach the listener when the reply cannot be fully read.
                        // For example, a reply lacking "Success" yields (false, 0, "").
                        boolean success = false;
                        int code = 0;
                        String payLoad = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            payLoad = response.getString("InnerData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Success is reset even after a successful read of "Success", so a
                            // reply that is missing InnerData counts as a failure.
                            success = false;
                        }
                        responseListener.onResponse(success, code, payLoad);
                        // Any code other than 100 is reported to the log service
                        if(code != 100){
                            // If parsing failed before Code was read, code stays 0, so that reply
                            // is logged too.
                            SendLog("https://api.example".concat(UPDATE_CARD), getRequestParams(id, title), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // responseListener is not called on this path; only the progress indicator stops
                // and the request is logged without a response.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                SendLog("https://api.example".concat(UPDATE_CARD), getRequestParams(id, title));
            }
        });

        // Queued here, so each instance is sent when it is created.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return UPDATE_CARD;
    }

    private static JSONObject getRequestParams(String id, String title){
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("CardId", id);
            params.put("Title", title);
            // Culture is read without checking SettingsUtil.getInstance(), which must be non-null
            // at construction.
            params.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
