/*
 * Loads a static page by its id, posting Tkn, SPId and Cltr, and hands the reply fields to
 * onResponseWithMessage. getRequestParams runs statically inside the super call. The constructor
 * enqueues the request immediately, and the response listener extracts Success, Code, InnerData
 * and Message, using defaults for anything it cannot read.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStaticPageRequest extends BaseRequest {
    private static final String GET_STATIC_PAGE = "/Customer/G7841B57B4A0348E0A2CAF8E582050E88";

    public GetStaticPageRequest(final String pageId, final onResponseWithMessageListener p_response_listener){
        // pageId is used only to build the body, which is fixed at construction.
        super(Request.Method.POST, getRequestParams(pageId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                String message = "";
                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    data = ValidationUtil.IsDataNull(response, "InnerData");
                    message = ValidationUtil.IsDataNull(response, "Message");
                } catch (JSONException e) {
                    // success is forced false whenever Success or Code cannot be read, and the
                    // remaining fields keep their defaults, so the callback is still made.
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors end here: the progress indicator stops, but the listener is not
                // invoked.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // The request is added to the shared queue as the final step of the constructor, so
        // building it sends it.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(String pageId){
        JSONObject request_obj = new JSONObject();
        // A null SettingsUtil instance leaves the body as an empty object.
        if (SettingsUtil.getInstance() != null) {
            try {
                // Unlike the neighbouring requests, this one sends SettingsUtil.getSystemToken()
                // under Tkn instead of a customer token.
                request_obj.put("Tkn", SettingsUtil.getSystemToken());
                // In org.json, a null pageId removes SPId from the body rather than sending it as
                // null.
                request_obj.put("SPId", pageId);
                request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_STATIC_PAGE;
    }
}
