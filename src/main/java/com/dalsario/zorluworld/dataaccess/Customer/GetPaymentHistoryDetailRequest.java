/*
 * Loads one payment-history entry by its id, posting CTkn, Cltr and HId, and relays the reply to a
 * callback. getRequestParams runs statically inside the super call to form the body. The
 * constructor then queues the request, and the response listener turns Success, Code, InnerData
 * and Message into an onResponseWithMessage call.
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

public class GetPaymentHistoryDetailRequest extends BaseRequest {
    private static final String GET_PAYMENT_HISTORY_DETAIL = "/Customer/G3C4F6ACBB1B74545AFABB0EE87FCE1FE";

    public GetPaymentHistoryDetailRequest(String p_id, final onResponseWithMessageListener p_response_listener){
        // The id is captured only in the JSON body built here.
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
                    // A Success or Code that is missing or of the wrong type brings execution
                    // here. success becomes false while already-read fields keep their values, so
                    // the listener still receives a call.
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success, code, data, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure stops the progress indicator and skips p_response_listener
                // entirely.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        // Creating the object sends it, because it adds itself to the shared queue here.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(String p_id){
        JSONObject request_obj = new JSONObject();
        try {
            request_obj.put("CTkn", SettingsUtil.getCustomerToken());
            request_obj.put("Cltr", SettingsUtil.getInstance().getLanguage());
            // In org.json, putting a null p_id removes the key, so HId is omitted rather than sent
            // as null.
            request_obj.put("HId", p_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_PAYMENT_HISTORY_DETAIL;
    }
}
