/*
 * Loads the details of a single store by its id. The static parameter builder runs inside the
 * super call and fills a POST body with the system token, the store id under "SID" and the current
 * language. The constructor then enqueues the request on the application's shared Volley queue. A
 * reply is reduced to success, code and the InnerData string for the listener, and a network error
 * only stops the progress indicator.
 */
package com.dalsario.zorluworld.dataaccess.Stores;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreRequest extends BaseRequest {

    private static final String GET_STORE = "/Store/G49E55F798EEA4E67A2BE2264F84F0F45";

    public GetStoreRequest(String p_store_id, onResponseListener p_response_listener) {
        // The body is fixed when the object is built, so the store id and language cannot change
        // afterwards.
        super(Method.POST, getRequestParams(p_store_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                // Reading stops at the first bad field; for example, if Code is missing, success
                // is reset to false, code stays 0 and data stays "".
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
        // Enqueueing from the constructor means each new instance sends one request.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_STORE;
    }

    private static JSONObject getRequestParams (String p_store_id) {
        JSONObject params = new JSONObject();

        try {
            params.put("Tkn", SettingsUtil.getSystemToken());
            // The store id is sent under "SID", with capital letters, unlike the "CId" and "PId"
            // keys used by the other requests.
            params.put("SID", p_store_id);
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
