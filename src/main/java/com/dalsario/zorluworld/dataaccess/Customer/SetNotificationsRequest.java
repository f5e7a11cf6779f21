/*
 * Updates the customer's email, SMS and push notification settings by POST and reports the outcome
 * through a message listener. getRequestParams turns the three int arguments into optional boolean
 * fields next to the customer token and language, and the constructor then enqueues the request on
 * DalsarioWorld's queue, so it is sent on construction. A JSON reply is parsed into success, code,
 * inner data and message. Unlike most of the other requests here, a transport error also reaches
 * the listener, as a failure.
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

public class SetNotificationsRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint; used as it stands.
     */
    private static final String SET_NOTIFICATIONS = "/Customer/S6F578BB8B16049C4861E7B02594753E9";

    // response with message
    public SetNotificationsRequest(int p_email,
                                   int p_sms,
                                   int p_push,
                                   final onResponseWithMessageListener p_response_listener)
    {

        super(
                Request.Method.POST,
                getRequestParams(p_email, p_sms, p_push),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks: if Code is missing the catch forces is_success to false, and
                        // code and the strings keep these values.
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
                        // Every JSON reply reaches the listener, so together with the error
                        // listener every completed request calls back exactly once.
                        p_response_listener.onResponseWithMessage(is_success, code, inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error stops the progress indicator and reaches the listener as a
                        // failure.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                        // Code 0 and empty strings here match the parse-failure fallbacks, so the
                        // listener cannot tell a network error from an unparsable reply.
                        p_response_listener.onResponseWithMessage(false, 0, "", "");
                    }
                }
        );

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return SET_NOTIFICATIONS;
    }

    // -1 leaves a setting out of the request, 1 turns it on, anything else turns it off
    private static JSONObject getRequestParams(int p_email, int p_sms, int p_push) {
        JSONObject params = new JSONObject();
        try {
            if (p_email != -1){
                params.put("Eml", p_email == 1);
            }
            if (p_sms != -1) {
                params.put("Sms", p_sms == 1);
            }
            if (p_push != -1) {
                params.put("Push", p_push == 1);
            }
            // The token and language are always added, even when all three settings are -1 and no
            // setting is sent.
            params.put("CTkn",SettingsUtil.getCustomerToken());
            params.put("Cltr",SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            // A failed put is only logged, and the request goes out with the keys added so far.
            e.printStackTrace();
        }
        return params;
    }
}
