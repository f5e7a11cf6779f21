/*
 * Asks the server to issue a coupon code for one promotion, posting CustomerToken, PromotionId and
 * Culture, and reports Success, Code and InnerData through onResponse. The body is built
 * statically during super, and the constructor queues the request. A reply with Code other than
 * 100, or a transport error, is also passed to SendLog with a rebuilt copy of the body.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueCouponCodeRequest extends BaseRequest {
    private static final String ISSUE_CPOUPON_CODE = "/Customer/IssueCouponCode";

    public IssueCouponCodeRequest(final String p_promotion_id, final onResponseListener p_response_listener){
        super(Request.Method.POST, getRequestParams(p_promotion_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    // Reading InnerData with getString means a reply without InnerData is treated
                    // as a parse failure.
                    data = response.getString("InnerData");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // success is reset to false while code keeps any value already read, which
                    // decides whether the logging branch below runs.
                    success = false;
                }
                // The listener is called before any logging, so the caller sees the result first.
                p_response_listener.onResponse(success, code, data);
                // For example, Code 100 with valid fields gives success true and no log. A reply
                // missing Code keeps code at 0, so it is both reported as failed and logged.
                if (code != 100) {
                    // The log target is a fixed host prefix plus this class's path. The body is
                    // rebuilt here, so it uses the current token and language.
                    SendLog("https://api.example".concat(ISSUE_CPOUPON_CODE), getRequestParams(p_promotion_id), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
                // Transport errors are logged without a response and stop the progress indicator,
                // but the listener is not called.
                SendLog("https://api.example".concat(ISSUE_CPOUPON_CODE), getRequestParams(p_promotion_id));
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(String p_promotion_id){
        JSONObject request_obj = new JSONObject();
        try {
            request_obj.put("CustomerToken", SettingsUtil.getCustomerToken());
            // org.json removes the key for a null p_promotion_id, so PromotionId is then missing
            // from the body.
            request_obj.put("PromotionId", p_promotion_id);
            request_obj.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return ISSUE_CPOUPON_CODE;
    }
}
