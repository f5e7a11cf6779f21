/*
 * Posts a promotion id, the customer token and the app language, then hands the reply's Success,
 * Code, InnerData and Message fields to an onResponseWithMessageListener. The constructor builds
 * the body with the static getRequestParams before super runs, passes both Volley listeners to
 * BaseRequest, and then adds itself to the shared request queue, so creating an instance is what
 * sends it. getEndpoint gives BaseRequest the path. On a Volley error only the current activity's
 * progress indicator is stopped, and the listener gets no call.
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

public class GetLoyaltyCouponRequest extends BaseRequest{

    final private static String GET_LOYALTYCOUPON = "/Promotion/G2A649082C815434EAAB13EB17FCB4FD3";

    public GetLoyaltyCouponRequest(final String p_id, final onResponseWithMessageListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // These defaults survive a parse that stops early: if "Success" reads true but
                // "Code" is missing, getInt throws, the catch resets success to false, and the
                // listener receives false with code 0.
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


        // The request enqueues itself here, so a caller must not add the same instance to a queue
        // again.
        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return GET_LOYALTYCOUPON;
    }


    /**
     * This method is static because it runs as an argument to super, before the instance exists;
     * if a put throws, the trace is printed and the partly filled object is still sent.
     */
    private static JSONObject getRequestParams(String p_id){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("PrmId",p_id);
            jsonObject.put("CTkn", SettingsUtil.getCustomerToken());
            jsonObject.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
