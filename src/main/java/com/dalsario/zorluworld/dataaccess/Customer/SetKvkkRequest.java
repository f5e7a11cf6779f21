/*
 * Sends the customer's kvkk value by POST with the customer token and language, and hands the
 * server's reply to a message listener. getRequestParams builds the body before super runs, and
 * the constructor enqueues the request on DalsarioWorld's queue, so building the object sends it.
 * On a JSON reply, this request starts the progress indicator before parsing and then calls the
 * listener. On a transport error it stops the indicator.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetKvkkRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint.
     */
    private static final String UPDATE_CUSTOMER_KVKK = "/Customer/UpdateKvkk";

    public SetKvkkRequest(String kvkk,
                          final onResponseWithMessageListener p_response_listener) {
        super(
                Request.Method.POST,
                getRequestParams(kvkk),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The success path starts the progress indicator rather than stopping it,
                        // so whatever the listener does next runs with the indicator showing.
                        DalsarioWorld.getInstance().getActivity().startProgress();
                        // Fallbacks: a reply missing Code leaves code 0 and empty strings, and the
                        // catch forces is_success to false.
                        boolean is_success = false;
                        int code = 0;
                        String inner_data = "";
                        String message = "";
                        try {
                            is_success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            inner_data = ValidationUtil.IsDataNull(response, "InnerData");
                            message = ValidationUtil.IsDataNull(response, "Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            is_success = false;
                        }
                        // Called for every JSON reply, even one that failed to parse.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener is not called for transport errors.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                    }
                }
        );

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return UPDATE_CUSTOMER_KVKK;
    }

    /**
     * Static so it can run inside the super call. The kvkk argument is sent as the caller's
     * string, unchanged.
     */
    private static JSONObject getRequestParams(String kvkk) {
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken",SettingsUtil.getCustomerToken());
            params.put("Kvkk", kvkk);
            params.put("Culture",SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
