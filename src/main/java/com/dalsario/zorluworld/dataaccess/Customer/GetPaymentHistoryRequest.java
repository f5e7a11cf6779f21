/*
 * Asks for the customer's payment history, posting CustomerToken and Culture, and reports the
 * parsed Success, Code, InnerData and Message to onResponseWithMessage. The static
 * getRequestParams assembles the body while super is called. The constructor queues the request
 * immediately, and the anonymous listener handles parsing and failure defaults.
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

public class GetPaymentHistoryRequest extends BaseRequest {
    private static final String GET_PAYMENT_HISTORY = "/Customer/G739E10730C504B819B1234FB07694664";

    public GetPaymentHistoryRequest(final onResponseWithMessageListener p_response_listener){
        // The body is built statically because it is a super argument, evaluated before the
        // instance exists.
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
                    // Parsing failures reset success to false, but the callback is still made with
                    // the default code 0 and empty strings for anything not yet read.
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley error only the progress indicator is stopped; the listener is not
                // called.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // The constructor's final step queues the request, so no separate send call is needed.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(){
        JSONObject request_obj = new JSONObject();
        try {
            request_obj.put("CustomerToken", SettingsUtil.getCustomerToken());
            // In org.json, putting a null value removes the key. RedemptionId, IsApproved and
            // TranDate therefore never appear in the body, and only CustomerToken and Culture are
            // sent.
            request_obj.put("RedemptionId", null);
            request_obj.put("IsApproved", null);
            request_obj.put("TranDate", null);
            request_obj.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_PAYMENT_HISTORY;
    }
}
