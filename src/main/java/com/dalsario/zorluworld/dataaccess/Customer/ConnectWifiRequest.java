/*
 * Posts an IP address and phone number, with the system token and language, to
 * /Customer/SetAuthDalsarioWifiIp and passes the reply to the caller's listener. The request is
 * queued by its own constructor, and parsing follows the same Success, Code, InnerData, Message
 * order as the other request classes.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectWifiRequest extends BaseRequest {
    private static final String CONNECT_WIFI = "/Customer/SetAuthDalsarioWifiIp";

    /**
     * Arguments go in order IP then phone; swapping them would send each value under the other's
     * key.
     */
    public ConnectWifiRequest(String p_ip,String phone, final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(p_ip,phone), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    _is_success = response.getBoolean("Success");
                    // If Success is read but Code is not an integer, getInt throws and the catch
                    // replaces the already read true with false.
                    _code = response.getInt("Code");
                    _data = ValidationUtil.IsDataNull(response, "InnerData");
                    _message = ValidationUtil.IsDataNull(response, "Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    _is_success = false;
                }

                p_response_listener.onResponseWithMessage(_is_success, _code, _data, _message);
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
        return CONNECT_WIFI;
    }

    private static JSONObject getRequestParams(String p_ip,String phone) {
        JSONObject params = new JSONObject();

        try {
            // Uses the system token, not the customer token, and the keys ipAddress and mobilPhone
            // exactly as spelled here.
            params.put("Token",SettingsUtil.getSystemToken());
            params.put("ipAddress",p_ip);
            params.put("mobilPhone",phone);
            params.put("Culture",SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
