/*
 * Posts the redemption id, promotion id and a payment type string, with the customer token and
 * language, and relays Success, Code, InnerData and Message to an onResponseWithMessageListener.
 * The body is built by a static helper before super. The constructor then adds the request to the
 * shared queue, so creating it sends it. A Volley error stops the activity's progress indicator
 * and does not reach the listener.
 */
package com.dalsario.zorluworld.dataaccess.Promotion;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPaymentTypeRequest extends BaseRequest{

    final private static String SET_PAYMENT_TYPE = "/Redemption/S02159F711C354F38AB6379586E0F347B";

    /**
     * p_is_online is a boxed Boolean. A null value throws NullPointerException when unboxed in
     * getRequestParams, the JSONException catch does not catch it, and the constructor fails
     * before anything is enqueued.
     */
    public SetPaymentTypeRequest(final String p_id, final String p_promotion_id, final Boolean p_is_online, final onResponseWithMessageListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id,p_promotion_id, p_is_online), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any JSONException during the reads sets success to false; for example, a missing
                // "Code" after a true "Success" yields false and 0.
                boolean success = false;

                int code = 0;
                String data = "";
                String message = "";

                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    data = ValidationUtil.IsDataNull(response,"InnerData");
                    message = ValidationUtil.IsDataNull(response,"Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponseWithMessage(success,code,data,message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });


        // The request is enqueued during construction, so no separate send call exists.
        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return SET_PAYMENT_TYPE;
    }


    /**
     * This method is static so it can run inside the super call.
     */
    private static JSONObject getRequestParams(String p_id, String p_promotion_id, Boolean p_is_online){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("CustomerToken", SettingsUtil.getCustomerToken());
            jsonObject.put("Id", p_id);
            jsonObject.put("PromotionId", p_promotion_id);
            // true maps to "Online" and false to "Offline"; no other value can be sent.
            jsonObject.put("PaymentType", p_is_online ? "Online" : "Offline");
            jsonObject.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
