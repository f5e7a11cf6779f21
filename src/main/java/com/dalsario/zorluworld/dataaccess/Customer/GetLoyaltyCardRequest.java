/*
 * Requests a single loyalty card by id, sending CTkn, CId and Cltr, and reports Success, Code,
 * InnerData and Message to the caller. The static getRequestParams builds the body while super is
 * called. The constructor then queues the request, and the anonymous listener turns the JSON reply
 * into one onResponseWithMessage call.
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

public class GetLoyaltyCardRequest extends BaseRequest {
    private static final String GET_LOYALTY_CARD = "/Customer/G9725EF55DAC04AC8989D286CF1C1E06F";

    public GetLoyaltyCardRequest(String p_id, final onResponseWithMessageListener p_response_listener){
        // p_id is used only to build this body and is not stored on the instance.
        super(Request.Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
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
                // Network errors stop the progress indicator and never reach p_response_listener.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Adding itself to the application-wide queue is what dispatches the request, so
        // constructing the object sends it.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(String p_id){
        JSONObject request_obj = new JSONObject();
        try {
            request_obj.put("CTkn", SettingsUtil.getCustomerToken());
            // A null p_id goes through put(String, Object), which in org.json removes the key, so
            // CId is then left out of the body.
            request_obj.put("CId", p_id);
            request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_LOYALTY_CARD;
    }
}
