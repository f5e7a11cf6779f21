/*
 * Fetches a promotion by id. It posts the id with the customer token and the language, and passes
 * the parsed Success, Code, InnerData and Message to an onResponseWithMessageListener. The body is
 * built statically, before super, and given to BaseRequest with both listeners. The constructor
 * then puts the request on the shared queue, so construction starts the call. A Volley error stops
 * the activity's progress indicator but does not call the listener.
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

public class GetPromotionRequest extends BaseRequest{

    final private static String GET_PROMOTION = "/Promotion/G26B38C96076142B3ADDFCD927571DB2E";

    public GetPromotionRequest(final String p_id, final onResponseWithMessageListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Fields are read in order, and any JSONException turns success to false while
                // keeping whatever code was already read. For example, if "Success" is missing,
                // the listener gets false and 0.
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


        // Adding to the queue inside the constructor means the instance is sent once, when it is
        // created.
        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return GET_PROMOTION;
    }


    /**
     * This method is static so it can be called in the super argument list. A caught put failure
     * still returns the object with whatever keys were added.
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
