/*
 * Sends the customer token, a new password and the language to a customer endpoint and reports the
 * reply to an onResponseWithMessageListener. Constructing the instance submits it: after
 * BaseRequest turns caching off and sets the retry policy, the constructor adds it to the shared
 * Volley queue. A network error stops the progress display.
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

public class ChangePasswordRequest extends BaseRequest {
    private static final String CHANGE_PASSWORD = "/Cyecrkuc/ZC9PH3M2CMP1556824T80L49U39338Z22";

    public ChangePasswordRequest(String p_password, final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(p_password), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // A parsed reply passes through as is: Success false, Code 3 and a server
                    // Message reach the listener as false, 3 and that text; only a JSON read error
                    // forces false with the defaults.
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
        return CHANGE_PASSWORD;
    }

    private static JSONObject getRequestParams(String p_password) {
        JSONObject params = new JSONObject();

        try {
            // Long key names here (CustomerToken, Password, Culture), where the card requests send
            // CTkn and Cltr for the same settings values.
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("Password", p_password);
            params.put("Culture", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
