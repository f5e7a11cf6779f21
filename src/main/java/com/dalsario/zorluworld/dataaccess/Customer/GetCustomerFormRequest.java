/*
 * Posts the customer token and language to a customer endpoint and returns the reply's InnerData
 * string and other fields to the caller's listener, with no further parsing of InnerData here.
 * Building the instance queues it on the application's Volley queue.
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

public class GetCustomerFormRequest extends BaseRequest {
    private static final String GET_FORM = "/Customer/GC46281BFFB064E399D417A7FAAD80E8C";

    /**
     * Takes no arguments besides the listener: the body comes entirely from SettingsUtil at
     * construction time.
     */
    public GetCustomerFormRequest(final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // Success, Code, InnerData and Message are read in that order, so an absent
                    // Code leaves InnerData and Message empty and the listener gets false.
                    _is_success = response.getBoolean("Success");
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
                // Called for Volley failures after retries; only the progress display is stopped
                // here.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_FORM;
    }

    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();

        try {
            // Sends the same two keys, CTkn and Cltr, as GetCustomerRequest; only the endpoint
            // path differs.
            params.put("CTkn", SettingsUtil.getCustomerToken());
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
