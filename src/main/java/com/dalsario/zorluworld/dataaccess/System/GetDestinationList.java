/*
 * Requests a list of destinations tied to a parent id. Building the object assembles a POST body
 * with the system token, that id under "PId" and the current language. The constructor then adds
 * the request to the shared Volley queue. The listener receives success, code and InnerData from
 * the reply, while a network error only stops the progress indicator and gives the listener no
 * callback.
 */
package com.dalsario.zorluworld.dataaccess.System;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDestinationList extends BaseRequest {
    private static final String DESTINATION_LIST = "/System/GC47A58B9FD134751A00522F7AC96F174";

    public GetDestinationList(String p_id, onResponseListener p_response_listener) {
        // getRequestParams must be static because it is called as a super argument, before the
        // instance is initialised.
        super(Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                // The three fields are read in order, and a JSONException at any step turns
                // success to false while keeping whatever code was already read.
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
                // The listener is not called on a transport error, so a screen waiting on it only
                // sees the progress indicator stop.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });
        // Construction and sending happen together, so each instance makes exactly one call.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return DESTINATION_LIST;
    }

    private static JSONObject getRequestParams (String p_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("Tkn", SettingsUtil.getSystemToken());
            // The caller's id goes in unchanged as PId; a null id would leave the key out
            // entirely.
            params.put("PId", p_id);
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
