/*
 * Marks a redemption as selected. It posts the redemption id and promotion id with the customer
 * token and language, then hands Success, Code, InnerData and Message to an
 * onResponseWithMessageListener. The body is built statically before super and passed to
 * BaseRequest along with the two listeners. The constructor then adds the request to the shared
 * queue, so construction sends it. A Volley error only stops the activity's progress indicator.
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

public class SetRedemptionSelectedRequest extends BaseRequest{

    final private static String SET_SELECTED_REDEMPTION = "/Redemption/S2BB679CED0D6494392DBFDEDD9841CEA";

    /**
     * The two ids need not be final because only the body, built before super, uses them; neither
     * listener captures them.
     */
    public SetRedemptionSelectedRequest(String p_id,String p_promotion_id, final onResponseWithMessageListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id,p_promotion_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If "Success" is absent, the listener gets false, code 0, and empty data and
                // message.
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
                // The listener is not called on this path, so the caller gets no result when a
                // Volley error occurs.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });


        // Creating the object is what sends the request, so one instance corresponds to one call.
        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return SET_SELECTED_REDEMPTION;
    }


    /**
     * The body uses the same long key names as the other Redemption requests, minus the payment
     * fields. A caught put failure returns the partly built object.
     */
    private static JSONObject getRequestParams(String p_id,String p_promotion_id){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("CustomerToken", SettingsUtil.getCustomerToken());
            jsonObject.put("Id", p_id);
            jsonObject.put("PromotionId", p_promotion_id);
            jsonObject.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
