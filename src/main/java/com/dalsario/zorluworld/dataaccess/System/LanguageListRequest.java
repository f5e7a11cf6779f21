/*
 * Fetches the list of available languages. Construction builds a POST body with the system token
 * and the current language, and adds the request to the shared Volley queue. The reply's Success,
 * Code and InnerData are passed to the listener unchanged. A transport error only stops the
 * progress indicator on the current activity.
 */
package com.dalsario.zorluworld.dataaccess.System;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageListRequest extends BaseRequest {
    private static final String LANGUAGE_LIST = "/System/G234D1Fe20Be74F75Ad2D418A1D01Ed3A";

    public LanguageListRequest(onResponseListener p_response_listener) {
        // The body is built statically in the super call, since the object cannot be used before
        // super returns.
        super(Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                boolean success = false;
                int code = 0;
                String data = "";
                // Any parse failure overrides whatever success value was read and reports false to
                // the listener.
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
                // The listener is not called on a network error, so it learns nothing about this
                // outcome.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });
        // Construction enqueues the request, so creating an instance is what sends it.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return LANGUAGE_LIST;
    }

    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("Tkn", SettingsUtil.getSystemToken());
            // The language being sent is the one already stored in settings, so a language must be
            // set before the list can be requested in it.
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

}
