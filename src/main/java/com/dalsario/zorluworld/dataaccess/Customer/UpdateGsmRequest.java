/*
 * Changes the customer's mobile number by POSTing the number and its prefix with the customer
 * token and language, and hands the reply to a message listener. getRequestParams builds the body
 * before super runs, and the constructor enqueues the request on DalsarioWorld's queue, so it is
 * sent as soon as it is created. A JSON reply is unpacked into success, code, inner data and
 * message. A transport error only stops the progress indicator.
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

public class UpdateGsmRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint; used as it stands.
     */
    private static final String UPDATE_GSM = "/Customer/U56C65F2C3E0043E9974AF105CCED24C2";

    public UpdateGsmRequest(String p_gsm,String p_MobilPrefix,
                            final onResponseWithMessageListener p_response_listener) {
        // The number and prefix are sent as separate fields, so callers must split them before
        // constructing.
        super(
                Request.Method.POST,
                getRequestParams(p_gsm,p_MobilPrefix),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks: if Code is absent the catch forces is_success to false, and
                        // code and the strings stay at these values.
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
                        // Reached for every JSON reply, including unparsable ones.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener gets no callback after a transport error.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                    }
                }
        );

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return UPDATE_GSM;
    }

    /**
     * Static because it runs as an argument to super. Both values are passed through unchanged.
     */
    private static JSONObject getRequestParams(String p_gsm,  String p_mobilPrefix) {
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken",SettingsUtil.getCustomerToken());
            params.put("MobilPhone", p_gsm);
            params.put("MobilPhonePrefix", p_mobilPrefix);
            params.put("Culture",SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            // A failed put is only logged, and the body is sent with the keys added so far.
            e.printStackTrace();
        }
        return params;
    }

}
