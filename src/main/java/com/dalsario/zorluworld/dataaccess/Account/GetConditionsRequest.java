/*
 * Posts the system token and current language to an account endpoint and hands the reply to an
 * onResponseWithMessageListener. Constructing the object is the whole call: the constructor builds
 * the body, passes the success and error callbacks to BaseRequest and then adds itself to the
 * shared Volley queue. The success callback reads Success, Code, InnerData and Message, while a
 * network error goes through the error callback.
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

public class GetConditionsRequest extends BaseRequest {
    private static final String GET_CONDITIONS = "/Account/G0Bad4510A58A440Eae8E0Ac1A45411A1";

    public GetConditionsRequest(final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // Reads stop at the first JSON error: a reply with Success true but no Code
                    // gives false, 0, empty data and empty message, because getInt throws before
                    // InnerData and Message are read.
                    _is_success = response.getBoolean("Success");
                    _code = response.getInt("Code");
                    _data = ValidationUtil.IsDataNull(response, "InnerData");
                    _message = ValidationUtil.IsDataNull(response, "Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    _is_success = false;
                }

                // Every HTTP response reaches the listener, even one that fails to parse; a network
                // error stops the progress display and reaches it as a failure.
                p_response_listener.onResponseWithMessage(_is_success, _code, _data, _message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this once its retry policy is used up or the server answers with an
                // error status.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                p_response_listener.onResponseWithMessage(false, 0, "", "");
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_CONDITIONS;
    }

    /**
     * Static because it runs as a super argument, before the instance exists.
     */
    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();

        try {
            params.put("Tkn", SettingsUtil.getSystemToken());
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
