/*
 * Checks a mutual coupon code against a campaign promotion by POSTing the promotion id, the code,
 * the customer token and the language. getRequestParams builds the body before super runs, and the
 * constructor then enqueues the request on DalsarioWorld's queue, so creating the object sends it.
 * A JSON reply is unpacked into success, code, inner data and message for the message listener. A
 * transport error also reaches the listener, with a message drawn from the app's string resources.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitMutualCouponRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint.
     */
    private static final String SUBMIT_MUTUAL_COUPON = "/Customer/CheckMutualCouponCodeByPromo";

    // response with message
    public SubmitMutualCouponRequest(String p_id,
                                     String p_code,
                                     final onResponseWithMessageListener p_response_listener) {
        super(
                Request.Method.POST,
                getRequestParams(p_id, p_code),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks for a reply that does not parse: is_success is forced to false
                        // in the catch, and any field not yet read keeps its value here.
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
                        // Every JSON reply, parsed or not, reaches the listener, so success must
                        // be judged from is_success and code rather than from whether a callback
                        // arrived.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error stops the progress indicator and reaches the listener as
                        // a failure with the oops_icon text as its message.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                        // Passing a resource string as the message lets the listener show it like
                        // a server message. Code 0 and empty inner data mark it as a failure.
                        p_response_listener.onResponseWithMessage(false, 0, "", DalsarioWorld.getInstance().getActivity().getResources().getString(R.string.oops_icon));
                    }
                }
        );

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return SUBMIT_MUTUAL_COUPON;
    }

    /**
     * Static because it is evaluated as an argument to super.
     */
    private static JSONObject getRequestParams(String p_id, String p_code) {
        JSONObject params = new JSONObject();
        try {
            // This key is lower camel case, unlike the other keys in the body; the server reads it
            // by this exact name.
            params.put("campaignPromotionId", p_id);
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("Culture",SettingsUtil.getInstance().getLanguage());
            // The coupon code is sent exactly as given, with no trimming or case change.
            params.put("Code", p_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
