/*
 * Asks for the customer's car to be brought by POSTing a door id and order number with the
 * customer token, the language and fixed AvmId and Plate values. getRequestParams builds the body
 * before super runs, and the constructor then enqueues the request on DalsarioWorld's queue, so
 * constructing the object sends it. A JSON reply is parsed into success, code, inner data and
 * message for the message listener. A transport error only stops the progress indicator.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ValeCallMyCarRequest extends BaseRequest {
    /**
     * Path handed back by getEndpoint.
     */
    private static final String VALE_CALL_CAR = "/Customer/GetTakeCar";

    @Override
    public String getEndpoint() {
        return VALE_CALL_CAR;
    }

    public ValeCallMyCarRequest(String doorId, String orderNo,
            final onResponseWithMessageListener p_response_listener){

        // Method.POST resolves through the superclass; Request itself is not imported in this
        // file.
        super(
                Method.POST,
                getRequestParams(doorId,orderNo),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks: a reply missing Code leaves code 0 and empty strings, and the
                        // catch forces is_success to false.
                        boolean is_success = false;
                        int code = 0;
                        String inner_data = "";
                        String message = "";
                        try {
                            is_success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            inner_data = ValidationUtil.IsDataNull(response, "InnerData");
                            message = ValidationUtil.IsDataNull(response, "Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            is_success = false;
                        }
                        // Every JSON reply reaches the listener, whether or not it parsed.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No listener call on this path, so a caller waiting for the result is not
                        // told about network errors.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                    }
                }
        );

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(String doorId, String orderNo) {
        JSONObject params = new JSONObject();
        // If SettingsUtil has no instance, the body stays an empty object and is still sent.
        if (SettingsUtil.getInstance() != null) {
            try {
                params.put("CustomerToken",SettingsUtil.getCustomerToken());
                params.put("Culture",SettingsUtil.getInstance().getLanguage());
                // AvmId is always "1" and Plate always empty; only the door id and order number
                // vary per call.
                params.put("AvmId", "1");
                params.put("Plate", "");
                params.put("DoorId", doorId);
                params.put("OrderNo", orderNo);

            } catch (JSONException e) {
                // A failed put is only logged, so the request goes out with the keys added before
                // it.
                e.printStackTrace();
            }
        }
        return params;
    }

}
