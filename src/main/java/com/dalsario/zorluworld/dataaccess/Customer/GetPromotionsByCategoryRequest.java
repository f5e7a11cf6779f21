/*
 * Lists promotions for one category by posting CustomerToken, CategoryId and Culture, and reports
 * Success, Code and InnerData through onResponse. The static getRequestParams builds the body
 * inside the super call, and the constructor queues the request. Replies whose Code is not 100 and
 * transport errors are also sent to SendLog, together with a freshly rebuilt copy of the request
 * body.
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

public class GetPromotionsByCategoryRequest extends BaseRequest {
    private static final String GET_PROMOTIONS_BY_CATEGORY = "/Customer/GetPromotionListbyCategoryId";

    public GetPromotionsByCategoryRequest(final String p_category_id, final onResponseListener p_response_listener){
        super(Request.Method.POST, getRequestParams(p_category_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    // InnerData is read with getString, so a missing InnerData also counts as a
                    // parse failure and sets success to false.
                    data = response.getString("InnerData");
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                // The caller is notified before logging, so a slow or failing SendLog cannot delay
                // the callback.
                p_response_listener.onResponse(success, code, data);
                // Any code other than 100 is logged with the full response. For example, if Code
                // is missing, code stays 0 and the reply is logged. If Success and Code parse with
                // code 100 but InnerData is missing, success is false and nothing is logged.
                if (code != 100) {
                    // The log address joins a fixed host prefix to the same path that getEndpoint
                    // returns. getRequestParams is called again here, so the logged body reflects
                    // the token and language current at log time.
                    SendLog("https://api.example".concat(GET_PROMOTIONS_BY_CATEGORY), getRequestParams(p_category_id), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors stop the progress indicator and are logged without a response;
                // the listener is not called.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                SendLog("https://api.example".concat(GET_PROMOTIONS_BY_CATEGORY), getRequestParams(p_category_id));
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    private static JSONObject getRequestParams(String p_category_id){
        JSONObject request_obj = new JSONObject();
        try {
            request_obj.put("CustomerToken", SettingsUtil.getCustomerToken());
            // A null p_category_id causes org.json to remove the key, leaving CategoryId out of
            // the body.
            request_obj.put("CategoryId", p_category_id);
            request_obj.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request_obj;
    }

    @Override
    public String getEndpoint(){
        return GET_PROMOTIONS_BY_CATEGORY;
    }
}
