/*
 * Asks the server, by POST, to send an SMS to the signed-in customer, identified only by the
 * stored customer token and the app language. The constructor builds the two-key body, passes it
 * to super and adds itself to DalsarioWorld's request queue, so creating the object sends the
 * request. A JSON reply becomes success, code, inner data and message for the message listener. A
 * transport error only stops the progress indicator.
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

public class SendSMSRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint; used as it stands.
     */
    private static final String SEND_SMS = "/Customer/S4ACF3F1C6CC341DEB0489E8C4CDE50E8";

    // response with message
    public SendSMSRequest(final onResponseWithMessageListener p_response_listener) {

        // The body takes no caller input; it depends only on the customer token and language in
        // SettingsUtil at construction time.
        super(
                Request.Method.POST,
                getRequestParams(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks kept when a field is missing. A missing Code, for instance,
                        // leaves code at 0 and forces is_success to false in the catch.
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
                        // The listener hears back on every parsed or unparsable JSON reply, but
                        // not on network errors.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No listener call here, so a caller waiting for the result after an error
                        // is never told.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                    }
                }
        );

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return SEND_SMS;
    }

    /**
     * Uses the short keys CTkn and Cltr, which SetNotificationsRequest also uses, rather than the
     * CustomerToken and Culture keys of the other requests.
     */
    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("CTkn",SettingsUtil.getCustomerToken());
            params.put("Cltr",SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
