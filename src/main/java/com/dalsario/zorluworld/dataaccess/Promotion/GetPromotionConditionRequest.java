/*
 * Posts a promotion id with the system token rather than the customer token, along with the
 * language, and passes Success, Code and InnerData to an onResponseListener, with no message.
 * Construction builds the body statically, hands it and the two listeners to BaseRequest, and
 * enqueues the request at once. A Volley error only stops the activity's progress indicator.
 */
package com.dalsario.zorluworld.dataaccess.Promotion;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPromotionConditionRequest extends BaseRequest{

    final private static String GET_PROMOTION_CONDITION = "/Promotion/G91F4B485F8F2472E8F26C9D716122A66";

    public GetPromotionConditionRequest(final String p_id, final onResponseListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";

                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    // getString throws when "InnerData" is absent, so a reply with Success true
                    // and Code 100 but no InnerData reaches the listener as false with code 100.
                    data = response.getString("InnerData");

                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponse(success,code,data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });


        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return GET_PROMOTION_CONDITION;
    }


    /**
     * The keys here are "Tkn" and "PId", not the "CTkn"/"PrmId" pair used by the promotion fetch
     * requests. The method must stay static because it is evaluated inside the super call.
     */
    private static JSONObject getRequestParams(String p_id){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Tkn", SettingsUtil.getSystemToken());
            jsonObject.put("PId", p_id);
            jsonObject.put("Cltr", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
