/*
 * Fetches promotions filtered by the Ifx flag, along with CTkn and Cltr, and passes Success, Code,
 * InnerData and Message to onResponseWithMessage. The static getRequestParams builds the body
 * during the super call. The constructor queues the request, and the anonymous listener does all
 * parsing and falls back to defaults when a field fails.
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

public class GetPromotionsRequest extends BaseRequest {
    private static final String GET_PROMOTIONS = "/Customer/G260A0F14C2C4437990247CA57C73D562";

    public GetPromotionsRequest(Boolean p_is_fixed, final onResponseWithMessageListener p_response_listener){
        // p_is_fixed is a boxed Boolean, so null is a possible argument and is handled in
        // getRequestParams.
        super(Request.Method.POST, getRequestParams(p_is_fixed), new Response.Listener<JSONObject>() {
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
                    // A missing or unconvertible Success or Code leads here. The listener is still
                    // called with success false and the default code 0 for anything not yet read.
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only stops the progress indicator; p_response_listener is not
                // called.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Adding itself to the queue at the end of construction is what dispatches the request.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(Boolean p_is_fixed){
        JSONObject request_obj = new JSONObject();
        // If SettingsUtil has no instance, none of the three keys is added and an empty object is
        // posted.
        if (SettingsUtil.getInstance() != null) {
            try {
                // Because the argument is a Boolean, put(String, Object) is chosen. A null value
                // removes Ifx instead of sending false, while true and false are written as JSON
                // booleans.
                request_obj.put("Ifx", p_is_fixed);
                request_obj.put("CTkn", SettingsUtil.getCustomerToken());
                request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_PROMOTIONS;
    }
}
