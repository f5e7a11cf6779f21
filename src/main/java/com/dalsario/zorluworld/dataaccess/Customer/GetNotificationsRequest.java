/*
 * Retrieves the customer's notifications by posting CTkn and Cltr, then hands Success, Code,
 * InnerData and Message to onResponseWithMessage. The static getRequestParams produces the body
 * during the super call. The constructor places the request on the shared queue straight away, and
 * the anonymous listener does the only parsing.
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

public class GetNotificationsRequest extends BaseRequest {
    private static final String GET_NOTIFICATIONS = "/Customer/G5CF79A71081D4F078B93B66EBC09B2EE";

    public GetNotificationsRequest(final onResponseWithMessageListener p_response_listener){
        // The body is fixed when the object is built; later changes to the stored token or
        // language do not affect this request.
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
                // Only the progress indicator is stopped on a transport error; the callback is not
                // called.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Enqueued at the end of the constructor, after super has set up the method, body and
        // listeners.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(){
        JSONObject request_obj = new JSONObject();
        try {
            // The body holds just CTkn and Cltr, both taken from SettingsUtil at construction
            // time.
            request_obj.put("CTkn", SettingsUtil.getCustomerToken());
            request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_NOTIFICATIONS;
    }
}
