/*
 * Fetches the customer's loyalty card list by posting CTkn and Cltr and forwards the reply fields
 * to a callback. The body comes from the static getRequestParams inside the super call. The
 * constructor enqueues the request at once, and the response listener maps Success, Code,
 * InnerData and Message onto onResponseWithMessage.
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

public class GetLoyaltyCardsRequest extends BaseRequest {
    private static final String GET_LOYALTY_CARDS = "/Customer/G6CC3E34A3ED44976BEEA4132C7BB6985";

    public GetLoyaltyCardsRequest(final onResponseWithMessageListener p_response_listener){
        // The parameters are built statically because no instance method may be called before
        // super completes.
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
                // On a Volley error the activity's progress indicator is stopped and the listener
                // is not invoked.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Queuing happens in the constructor, so each new instance is one request sent.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(){
        JSONObject request_obj = new JSONObject();
        try {
            // If a put throws, the keys added before it stay in the body and the partial object is
            // still sent.
            request_obj.put("CTkn", SettingsUtil.getCustomerToken());
            request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_LOYALTY_CARDS;
    }
}
