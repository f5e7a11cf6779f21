/*
 * Sends a code as Pin, with the customer token and language, to a customer endpoint and returns
 * the server's answer through the caller's listener. The constructor builds the body, hands the
 * Volley callbacks to BaseRequest and enqueues itself, so one construction means one submission. A
 * network error stops the progress display.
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

public class CheckValidationRequest extends BaseRequest {
    private static final String CHECK_VALIDATION = "/Customer/S841570B63A4046EA9924743EE0CD3FFE";

    public CheckValidationRequest(String p_code, final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(p_code), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // The outcome comes from Success alone: Success false with Code 5 reaches the
                    // listener as false and 5 although the HTTP call itself succeeded.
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
                // Volley calls either this or onResponse for a request, never both, so the
                // progress display is stopped here for the failure path.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return CHECK_VALIDATION;
    }

    /**
     * p_code is put as given with no length or format check; a null code leaves Pin out of the
     * body.
     */
    private static JSONObject getRequestParams(String p_code) {
        JSONObject params = new JSONObject();

        try {
            params.put("CTkn", SettingsUtil.getCustomerToken());
            params.put("Pin", p_code);
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
