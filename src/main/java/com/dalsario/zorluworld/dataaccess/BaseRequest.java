/*
 * Base for the app's JSON POST requests on Volley: it sets the host, turns caching off and applies
 * one retry policy, leaving each subclass to name its path through getEndpoint. Volley reads
 * getUrl and getHeaders at dispatch time, so the URL is the API host plus that path and the
 * headers are those stored by then. SendLog packages a request and response with the time and
 * system info and posts them through LogRequest.
 */
package com.dalsario.zorluworld.dataaccess;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalsario.zorluworld.dataaccess.Logs.LogRequest;
import com.dalsario.zorluworld.models.Logs;
import com.dalsario.zorluworld.utils.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends JsonObjectRequest {
    private static final int TIMEOUT_CONNECTION_MS = 30000;
    private static final int MAX_RETRY_COUNT = 2;
    protected static final String API = "https://api.service.example";

    protected onResponseListener m_response_listener;
    protected onResponseWithMessageListener messageListener;
    private Priority priority = null;

    /**
     * Keyed by header name, so calling setHeader twice with one name keeps only the second value.
     */
    private Map<String,String> headers = new HashMap<>();

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        // Volley's queue orders waiting requests by this value; an unset priority counts as
        // NORMAL.
        return priority != null ? priority : Priority.NORMAL;
    }


    public void setHeader(String title,String content){
        headers.put(title,content);
    }

    public BaseRequest(int method, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        super(method, API, jsonRequest, listener,errorListener);
        setShouldCache(false);
        // Volley's DefaultRetryPolicy adds timeout times multiplier after each retry, so with 1
        // the 30000 ms timeout becomes 60000 then 120000 over the 2 retries, three attempts in
        // all.
        setRetryPolicy(new DefaultRetryPolicy(getConnectionTimeout(),getMaxRetries(),getBackoffMultiplier()));
    }
    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set
     * and must not depend on them.
     */
    protected int getConnectionTimeout(){ return TIMEOUT_CONNECTION_MS; }
    protected float getBackoffMultiplier(){ return 1f; }
    protected int getMaxRetries(){ return MAX_RETRY_COUNT; }

    public abstract String getEndpoint();

    @Override
    public Map<String,String> getHeaders() throws AuthFailureError {
        // Returns a fresh copy each call, so changes to the returned map never reach the stored
        // headers.
        HashMap<String, String> hheaders = new HashMap<String, String>();
        hheaders.putAll(headers);
        return hheaders;
    }

    @Override
    public String getUrl(){
        // No separator is inserted, so each endpoint path must begin with a slash.
        return API.concat(getEndpoint());
    }

    protected static void SendLog(String path, JSONObject request){
        // Sends an empty JSON object as the response part of the log.
        SendLog(path,request,new JSONObject());
    }

    protected static void SendLog(String path, JSONObject request, JSONObject response){
        SimpleDateFormat _sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        JSONObject _result = new JSONObject();
        try {
            _result.put("log_time",_sdf.format(new Date()));
            _result.put("system",SystemInfo.getInfo());
            _result.put("path",path);
            _result.put("request",request);
            _result.put("response",response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A log that can't be sent is stored for MainActivity's hourly upload.
        new LogRequest(_result.toString(), new onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                if (!Success) new Logs(_result.toString()).save();
            }
        });
    }

    public interface onResponseListener {
        void onResponse(Boolean Success, int Code, String Data);
    }

    public interface onResponseWithMessageListener {
        void onResponseWithMessage(Boolean Success, int Code, String Data, String Message);
    }
}
