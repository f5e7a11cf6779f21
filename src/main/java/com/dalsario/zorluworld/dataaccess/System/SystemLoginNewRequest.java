/*
 * Logs in to the system with a fixed service account and reports the server's message as well as
 * its data. The static builder puts the account values, language, device type and client version
 * into a POST body. The constructor sends the body through the shared Volley queue. The reply is
 * read into success, code, data and message, and all four go to a listener that takes a message. A
 * network error stops the progress indicator only when both the application instance and its
 * activity exist.
 */
package com.dalsario.zorluworld.dataaccess.System;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemLoginNewRequest extends BaseRequest {

    private static final String SYSTEM_LOGIN_NEW = "/System/L4F0082A7E5704Caab82F54879A0010De";

    /**
     * These three constants are fixed account values that are sent as Usr, Pss and AcCd in every
     * login body built by this class.
     */
    private static final String UserName ="service-user@mail.example";
    private static final String Password = "PASSWORD_PLACEHOLDER";
    private static final String AccountCode = "ACCOUNT_CODE_PLACEHOLDER";

    public SystemLoginNewRequest(onResponseWithMessageListener p_response_listener) {
        // The body, including the credentials, is built before the object exists because it is an
        // argument to super.
        super(Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                String message = "";

                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    // InnerData and Message are read through ValidationUtil.IsDataNull instead of
                    // getString, unlike the other requests.
                    data = ValidationUtil.IsDataNull(response, "InnerData");
                    message= ValidationUtil.IsDataNull(response, "Message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException from getBoolean or getInt still forces success to false
                    // before the listener is called.
                    success = false;
                }

                // Unlike onResponse, this four-argument callback also passes the server's message
                // text to the caller.
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both the application instance and its activity are checked, so an error arriving
                // with no activity shown just returns without doing anything.
                if (DalsarioWorld.getInstance()!=null && DalsarioWorld.getInstance().getActivity()!=null)
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return SYSTEM_LOGIN_NEW;
    }

    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();

        try {

            // If SettingsUtil has no instance, every field is skipped and an empty JSON object is
            // sent as the login body.
            if (SettingsUtil.getInstance()!=null) {
                params.put("Usr", UserName);
                params.put("Pss", Password);
                params.put("AcCd", AccountCode);
                params.put("Cltr", SettingsUtil.getInstance().getLanguage());
                // Dt and Vr are constant strings that report the device type and a fixed client
                // version with every login.
                params.put("Dt", "Android");
                params.put("Vr", "1.4.5.10884");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

}
