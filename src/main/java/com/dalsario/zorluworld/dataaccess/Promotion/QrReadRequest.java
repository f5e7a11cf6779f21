/*
 * Posts a QR id to a Redemption path with the customer token and language, and delivers Success,
 * Code and InnerData to an onResponseListener. The body is built statically before super, and both
 * listeners go to BaseRequest. The request then adds itself to the shared queue. A Volley error
 * stops the activity's progress indicator and leaves the listener uncalled, unlike QrFirstRequest.
 */
package com.dalsario.zorluworld.dataaccess.Promotion;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QrReadRequest extends BaseRequest{

    final private static String QR_READ = "/Redemption/SC4C841FE08714EB1B28BDF4317748D2C";

    public QrReadRequest(String p_id, final onResponseListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without "Success" gives the listener false with code 0 and empty data.
                boolean success = false;
                int code = 0;
                String data = "";

                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    // getString throws if "InnerData" is absent, so a reply that is otherwise
                    // successful is reported to the listener as false.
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


        // Construction itself sends the request, so a caller should build one instance per read.
        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return QR_READ;
    }


    /**
     * This method builds the same three keys as QrFirstRequest. It is static because it runs
     * before the instance exists.
     */
    private static JSONObject getRequestParams(String p_id){
        JSONObject jsonObject = new JSONObject();

        try {
           jsonObject.put("CustomerToken", SettingsUtil.getCustomerToken());
           jsonObject.put("Id", p_id);
           jsonObject.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
