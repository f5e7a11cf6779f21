/*
 * Logs a customer in by POSTing their email and password, along with a system token and the device
 * type and number, then reports the server's JSON reply through a message listener. Creating the
 * object does all the work. getRequestParams builds the body before super runs, and the
 * constructor then adds the request to the shared queue held by DalsarioWorld, so it is sent as
 * soon as it exists. A reply is unpacked into success, code, inner data and message. A transport
 * error only stops the progress indicator.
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

public class LoginRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint; used as it stands.
     */
    private static final String LOGIN_CUSTOMER = "/Customer/L86928C5Bb6Dc40B789410Bdc7B4Aa0D9";

    // response with message
    public LoginRequest(String p_email,
                        String p_password,
                        final onResponseWithMessageListener p_response_listener) {

        super(
                Request.Method.POST,
                getRequestParams(p_email, p_password),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks for a reply that fails to parse. If Success reads but Code is
                        // missing, the catch resets is_success to false, code stays 0, and
                        // inner_data and message stay empty, because the later reads never run.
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
                        // Reached for every JSON reply, parsed or not, so the listener always
                        // hears back when the server answers.
                        p_response_listener.onResponseWithMessage(is_success,code, inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                          // The listener gets no callback on this path, so a caller waiting on it
                          // hears nothing after a network error.
                          DalsarioWorld.getInstance().getActivity().stopProgress();
                    }
                }
        );

        // Enqueueing here means each new LoginRequest sends exactly one request, and constructing
        // two sends two.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return LOGIN_CUSTOMER;
    }

    /**
     * Static because it runs as an argument to super, before the instance exists.
     */
    private static JSONObject getRequestParams(String p_email,
                                               String p_password) {
        JSONObject params = new JSONObject();
        try {
            params.put("Token",SettingsUtil.getSystemToken() );
            params.put("Email", p_email);
            params.put("Password", p_password);
            params.put("DeviceType", SettingsUtil.getInstance().getDeviceType());
            params.put("DeviceNumber", SettingsUtil.getInstance().getDeviceNo());
        } catch (JSONException e) {
            // A failed put is only logged, so the body still goes out with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return params;
    }
}
