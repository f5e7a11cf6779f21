/*
 * Posts the stored customer token and language to the exit-points path and passes the parsed reply
 * to a callback. Building the object is the whole call. The static getRequestParams builds the
 * body inside the super call, then the constructor adds the request to the shared Volley queue.
 * The response listener unpacks Success, Code, InnerData and Message into one
 * onResponseWithMessage call.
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

public class GetExitSelectionRequest extends BaseRequest {
    private static final String GET_EXIT_SELECTION = "/Customer/GetExitPoints";

    public GetExitSelectionRequest(final onResponseWithMessageListener p_response_listener){
        // getRequestParams has to be static because it is evaluated as an argument to super,
        // before this instance exists.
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
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only stops the activity's progress indicator;
                // p_response_listener receives no call on this path.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // This runs only after super has returned, so creating the object is enough to queue it
        // and no separate send step exists.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(){
        JSONObject request_obj = new JSONObject();
        // Without a SettingsUtil instance nothing is put, and the body is sent as an empty JSON
        // object.
        if (SettingsUtil.getInstance() != null) {
            try {
                request_obj.put("CustomerToken", SettingsUtil.getCustomerToken());
                request_obj.put("Culture", SettingsUtil.getInstance().getLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_EXIT_SELECTION;
    }
}
