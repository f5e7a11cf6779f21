/*
 * Registers a new customer by POSTing their name, email, phone, password, consent and notification
 * choices together with a system token, language and device details. The body comes from
 * getRequestParams before super runs, and the constructor then queues the request on
 * DalsarioWorld's request queue, so building the object sends it. A JSON reply is parsed into
 * success, code, inner data and message and passed to the message listener. A transport error only
 * stops the progress indicator and does not call the listener.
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

public class RegisterRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint; used as it stands.
     */
    private static final String ADD_CUSTOMER = "/Customer/AC42CA89047F545A7B8F1D4350626C500";

    // response with message
    public RegisterRequest(String p_name,
                           String p_lastName,
                           String p_email,
                           String p_gsm,
                           String p_password,
                           String  mobilPrefix,
                           String  emailNotif,
                           String  smsNotif ,
                           String  pushNotif,
                           String  kvkk,
                           final onResponseWithMessageListener p_response_listener) {

        // Arguments are forwarded in constructor order, so adding a parameter means changing both
        // this call and getRequestParams in step.
        super(
                Request.Method.POST,
                getRequestParams(p_name, p_lastName, p_email, p_gsm, p_password,mobilPrefix,emailNotif,smsNotif,pushNotif,kvkk),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks if parsing stops early. A missing Code leaves code 0 and empty
                        // strings, and the catch forces is_success to false.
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
                        // Called after every JSON reply, including one where parsing failed, so
                        // the listener must check is_success rather than assume data.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the progress indicator is stopped here; the listener is not
                        // notified of transport errors.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                    }
                }
        );

        // Building the object sends it, so each instance should be created once per registration
        // attempt.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return ADD_CUSTOMER;
    }

    /**
     * Static because it is evaluated as an argument to super. The notification and kvkk values are
     * sent as the strings the caller gives, not converted to booleans as SetNotificationsRequest
     * does with its ints.
     */
    private static JSONObject getRequestParams(String p_name,
                                               String p_lastName,
                                               String p_email,
                                               String p_gsm,
                                               String p_password,
                                               String  mobilPrefix,
                                               String  emailNotif,
                                               String  smsNotif ,
                                               String  pushNotif,
                                               String  kvkk) {
        JSONObject params = new JSONObject();
        try {
            // Like login, this sends the system token rather than the customer token read by the
            // update requests in this package.
            params.put("Token",SettingsUtil.getSystemToken());
            params.put("Culture",SettingsUtil.getInstance().getLanguage());
            params.put("FirstName", p_name);
            params.put("LastName", p_lastName);
            params.put("Email", p_email);
            params.put("MobilPhone", p_gsm);
            params.put("MobilPhonePrefix", mobilPrefix);
            params.put("EmailNotification", emailNotif);
            params.put("SmsNotification", smsNotif);
            params.put("PushNotification", pushNotif);
            params.put("Kvkk", kvkk);
            params.put("Password", p_password);
            params.put("DeviceType", SettingsUtil.getInstance().getDeviceType());
            params.put("DeviceNumber", SettingsUtil.getInstance().getDeviceNo());
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the keys added so
            // far.
            e.printStackTrace();
        }
        return params;
    }
}
