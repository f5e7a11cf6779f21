/*
 * Posts CTkn and Cltr to a check path and reports Success, Code, InnerData and Message through
 * onResponseWithMessage. The static getRequestParams builds the body as an argument to super. The
 * constructor then queues the request, so the caller's only job is to construct the object with a
 * listener.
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

public class IsValidRequest extends BaseRequest {
    private static final String IS_VALID = "/Customer/G3051BD6193CE4D5880F94C8A8780DBA6";

    public IsValidRequest(final onResponseWithMessageListener p_response_listener){
        // The parameters are built in a static method because they are needed before super
        // returns.
        super(Request.Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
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
                    // This catches a missing or mistyped Success or Code. success becomes false,
                    // and code stays 0 unless Code had already been read, for example when only
                    // Message is malformed.
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the progress indicator is stopped; the listener does not
                // hear of the failure.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Constructing the object queues and sends the request.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(){
        JSONObject request_obj = new JSONObject();
        try {
            // The body carries only CTkn and Cltr, read from SettingsUtil when the object is
            // created.
            request_obj.put("CTkn", SettingsUtil.getCustomerToken());
            request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return IS_VALID;
    }
}
