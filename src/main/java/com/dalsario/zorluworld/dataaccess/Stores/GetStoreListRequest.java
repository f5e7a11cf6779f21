/*
 * Asks the server for the stores in one category. The constructor builds a POST body holding the
 * system token, the category id and, when settings are available, the language. It then adds
 * itself to the shared Volley queue. The JSON reply is split into success, code and data for the
 * caller's listener, while a transport error only stops the progress indicator.
 */
package com.dalsario.zorluworld.dataaccess.Stores;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreListRequest extends BaseRequest {

    private static final String GET_STORE_LIST = "/Store/G14ACEC06008A4D2C97C59161F466C09C";

    public GetStoreListRequest(String p_category_id, onResponseListener p_response_listener) {
        // The category id is put into the body here at construction time, and the request cannot
        // be reused for another category.
        super(Method.POST, getRequestParams(p_category_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";

                // A missing or mistyped field leaves success false, but code keeps any value
                // already read before the exception.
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
                // Only stopProgress runs here, so the caller's listener is never told that the
                // request failed.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_STORE_LIST;
    }
    private static JSONObject getRequestParams(String p_category_id) {
        JSONObject params = new JSONObject();

        try {
            params.put("Tkn", SettingsUtil.getSystemToken());
            // CId carries the caller's id unchanged; with Android's JSONObject.put, a null id
            // removes the key, so the body then has no CId.
            params.put("CId", p_category_id);
            // Cltr is added only when SettingsUtil has an instance; without one, the request still
            // goes out with just Tkn and CId.
            if (SettingsUtil.getInstance() != null){
                params.put("Cltr", SettingsUtil.getInstance().getLanguage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

}
