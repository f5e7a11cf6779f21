/*
 * Fetches the store category list. Constructing the object builds a POST body with the system
 * token and the current language, then puts the request on the shared Volley queue. A reply is
 * unpacked into Success, Code and InnerData and passed to the caller's listener. A network error
 * only stops the activity's progress indicator and never reaches the listener.
 */
package com.dalsario.zorluworld.dataaccess.Stores;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoriestRequest extends BaseRequest {

    private static final String GET_CATEGORIES = "/Store/G36A60894DA324E89BE120E39550FCBA0";

    public GetCategoriestRequest(onResponseListener p_response_listener) {
        // getRequestParams is static because arguments to super are evaluated before the object
        // exists, so the body cannot be built from instance state.
        super(Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                // If a key is missing or has the wrong type, values read before the failure are
                // kept and success is forced to false; for example, a reply without InnerData
                // still passes its Code, with data left as "".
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
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Creating the object is what sends the request; there is no separate send call.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_CATEGORIES;
    }

    private static JSONObject getRequestParams () {
        JSONObject params = new JSONObject();

        try {
            // The token and language are read once, at construction, so later changes to either do
            // not affect a request that has already been built.
            params.put("Tkn", SettingsUtil.getSystemToken());
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
