/*
 * Posts a QR id with the customer token and language under the long key names, and reports the
 * outcome to an onResponseWithMessageListener. Unlike the other requests in this package, its
 * error path calls the listener itself, passing false, code 0, empty data and a string resource
 * read through the supplied Context, so the caller gets a callback either way. The constructor
 * builds the body, passes both listeners to BaseRequest, and enqueues the request.
 */
package com.dalsario.zorluworld.dataaccess.Promotion;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QrFirstRequest extends BaseRequest{

    final private static String QR_FIRST_READ = "/Qr/Q2C4A5929E785400E80E77C82B5CB3BC3";

    /**
     * The context is kept by the error listener and used only if a Volley error arrives later, so
     * its resources must still be reachable then.
     */
    public QrFirstRequest(final Context context, String p_id, final onResponseWithMessageListener p_response_listener) {
        super(Method.POST, getRequestParams(p_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If "Success" parses true but a later field throws, the catch sets success back
                // to false, leaving code at whatever was read.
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
                // This path does not call stopProgress, unlike the other request classes here.
                p_response_listener.onResponseWithMessage(false,0,"",context.getResources().getString(R.string.oops_icon));
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);

    }

    @Override
    public String getEndpoint() {
        return QR_FIRST_READ;
    }

    /**
     * The keys are spelled out ("CustomerToken", "Id", "Culture"), matching the Redemption
     * requests rather than the abbreviated promotion keys.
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
