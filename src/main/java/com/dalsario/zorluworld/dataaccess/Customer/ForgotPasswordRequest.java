/*
 * Posts an e-mail address with the system token and language to a customer endpoint and reports
 * the server's Success, Code, InnerData and Message to the caller's listener. The system token is
 * used here rather than a customer token. The constructor adds the request to the shared Volley
 * queue, and a network error stops the activity's progress display.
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

public class ForgotPasswordRequest extends BaseRequest {
    private static final String FORGOT_PASSWORD = "/Customer/F1564D01897CF4F10A0823033FD3684D5";

    /**
     * Each construction submits one request; sending again needs a new instance.
     */
    public ForgotPasswordRequest(String p_email, final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(p_email), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // A reply without Success fails at the first read, so the listener gets false,
                    // 0 and two empty strings.
                    _is_success = response.getBoolean("Success");
                    _code = response.getInt("Code");
                    _data = ValidationUtil.IsDataNull(response, "InnerData");
                    _message = ValidationUtil.IsDataNull(response, "Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    _is_success = false;
                }

                p_response_listener.onResponseWithMessage(_is_success, _code, _data, _message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return FORGOT_PASSWORD;
    }

    private static JSONObject getRequestParams(String p_email) {
        JSONObject params = new JSONObject();

        try {
            params.put("Token", SettingsUtil.getSystemToken());
            // The e-mail is put as given, without format checks; a null address leaves Email out
            // of the body.
            params.put("Email", p_email);
            params.put("Culture", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
