/*
 * Sends a string of event text to the log endpoint as a POST and passes the parsed reply to
 * responseListener. The body is built once, before the super call, from the system token, the
 * events and, when settings exist, the language. The constructor then queues the request itself,
 * so creating an instance is what sends it.
 */
package com.dalsario.zorluworld.dataaccess.Logs;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRequest extends BaseRequest {

    private static final String ADD_LOG = "/Logs/AddLog";

    public LogRequest(String events, final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(events),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // These defaults reach the listener for any field that was not read. For
                        // example, a reply that has "Success" true but lacks "Code" yields (false,
                        // 0, "").
                        boolean success = false;
                        int code = 0;
                        String payLoad = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            payLoad = response.getString("InnerData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Success is cleared even if it was already read as true, so a partly
                            // parsed reply is reported as a failure.
                            success = false;
                        }
                        responseListener.onResponse(success, code, payLoad);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error stops the progress indicator, writes to logcat and reaches
                // responseListener as a failure.
                if(DalsarioWorld.getInstance()!= null && DalsarioWorld.getInstance().getActivity() != null) {
                    DalsarioWorld.getInstance().getActivity().stopProgress();
                }
                Log.e("logError", error.toString());
                responseListener.onResponse(false, 0, "");
            }
        });

        // The request is queued as soon as the object exists, and there is no separate send step,
        // so build one only when the call should happen.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return ADD_LOG;
    }

    private static JSONObject getRequestParams(String events){
        JSONObject params = new JSONObject();
        try {
            params.put("Token", SettingsUtil.getSystemToken());
            params.put("Log", events);
            // Culture is left out of the body when settings are not available yet, so the log is
            // still sent.
            if(SettingsUtil.getInstance()!=null) {
                params.put("Culture", SettingsUtil.getInstance().getLanguage());
            }
        } catch (JSONException e) {
            // A failed put is only printed; the partly filled object is still returned and sent.
            e.printStackTrace();
        }

        return params;
    }
}
