/*
 * Posts the system token and current language to /Customer/getKvkk and reports the parsed Success,
 * Code, InnerData and Message to the caller's listener. The instance submits itself from its
 * constructor by adding itself to the application's Volley queue, so callers only construct it. A
 * network error stops the activity's progress display.
 */
package com.dalsario.zorluworld.dataaccess.Account;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetKvkkRequest extends BaseRequest {
    private static final String GET_KVKK = "/Customer/getKvkk";

    public GetKvkkRequest(final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // A missing or non-boolean Success stops parsing at once, leaving Code 0 and
                    // both strings empty, and the listener receives false.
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
        return GET_KVKK;
    }

    /**
     * The tokens and language are read when the request is constructed, so a later change in
     * SettingsUtil does not alter the body of a request already built.
     */
    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();

        try {
            // Uses Token and Culture, where GetConditionsRequest sends the same settings values as
            // Tkn and Cltr.
            params.put("Token", SettingsUtil.getSystemToken());
            params.put("Culture", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
