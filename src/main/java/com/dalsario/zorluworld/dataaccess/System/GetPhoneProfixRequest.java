/*
 * Retrieves the list of phone prefixes from the server. The constructor builds a POST body of just
 * the system token and the language, then enqueues itself on the shared Volley queue. The reply's
 * Success, Code and InnerData are handed to the caller's listener as a boolean, an int and a
 * string. A network error only stops the progress indicator.
 */
package com.dalsario.zorluworld.dataaccess.System;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneProfixRequest extends BaseRequest {

    private static final String PHONE_PROFIX_LIST = "/System/G5Cce19158D984Dafa3C957488699Dce1";

    public GetPhoneProfixRequest(onResponseListener p_response_listener) {
        // No caller input is needed, so the body depends only on the stored token and language at
        // construction time.
        super(Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                // If Success parses but Code does not, success still ends as false and data
                // remains "", so the listener sees a failure with code 0.
                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    data = response.getString("InnerData");
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponse(success, code, data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The caller's listener gets no callback for a network error.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });
        // Each instance is sent as soon as it is created.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return PHONE_PROFIX_LIST;
    }

    private static JSONObject getRequestParams () {
        JSONObject params = new JSONObject();
        try {
            params.put("Tkn", SettingsUtil.getSystemToken());
            // The language chosen here decides which localisation the server can apply to the
            // returned prefixes.
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
