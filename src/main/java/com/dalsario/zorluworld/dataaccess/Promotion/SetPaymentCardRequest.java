/*
 * Posts the redemption id, promotion id and chosen payment card, with the customer token and
 * language, and passes Success, Code and InnerData to an onResponseListener. After the listener
 * returns, any code other than 100 leads to SendLog with the body rebuilt from the captured
 * arguments plus the raw reply. A Volley error stops the activity's progress indicator and logs
 * the body without a reply. The constructor enqueues the request itself.
 */
package com.dalsario.zorluworld.dataaccess.Promotion;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPaymentCardRequest extends BaseRequest{

    final private static String SET_PAYMENT_CARD = "/Redemption/SetRedemptionPaymentCard";

    /**
     * The three ids are final because both listeners capture them to rebuild the body for logging.
     */
    public SetPaymentCardRequest(final String p_id, final String p_promotion_id, final String p_card_id, final onResponseListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id,p_promotion_id,p_card_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;

                int code = 0;
                String data = "";

                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    data = response.getString("InnerData");

                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                // The listener is called before the log check, so the caller sees the result
                // whether or not it gets logged.
                p_response_listener.onResponse(success,code,data);

                // Any response code other than 100 is reported with the request and the response
                if(code != 100) {
                    // If "Code" is missing, code stays 0 and this branch runs, so malformed
                    // replies are logged too. The body comes from a fresh getRequestParams call,
                    // which reads the token and language again at logging time.
                    SendLog("https://loyalty-service.example".concat(SET_PAYMENT_CARD), getRequestParams(p_id, p_promotion_id, p_card_id), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
                // The two-argument SendLog is used here because no response object exists on this
                // path.
                SendLog("https://loyalty-service.example".concat(SET_PAYMENT_CARD),getRequestParams(p_id,p_promotion_id,p_card_id));

            }
        });


        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return SET_PAYMENT_CARD;
    }


    /**
     * All five keys are set in order. If a put throws, the remaining keys are skipped, and the
     * partial object is both sent and later logged.
     */
    private static JSONObject getRequestParams(String p_id,String p_promotion_id, String p_card_id){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("CustomerToken", SettingsUtil.getCustomerToken());
            jsonObject.put("Id", p_id);
            jsonObject.put("PromotionId", p_promotion_id);
            jsonObject.put("PaymentCard", p_card_id);
            jsonObject.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
