/*
 * Posts the customer token and language to a customer endpoint and hands the reply's Success,
 * Code, InnerData and Message to the caller's listener. The body and parsing match
 * GetCustomerFormRequest; only the path returned by getEndpoint differs, and BaseRequest's getUrl
 * appends it to the API host when Volley dispatches.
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

public class GetCustomerRequest extends BaseRequest {
    private static final String GET_CUSTOMER = "/Customer/G823D4F34F0AA45839AF9C113CAD87BEC";

    public GetCustomerRequest(final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // Example: Success true and Code 0 with InnerData present reach the listener
                    // as true, 0 and that string; the InnerData text is passed on unparsed.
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
                // Volley calls either this or onResponse, so the progress display is stopped here
                // on failure.
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return GET_CUSTOMER;
    }

    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();

        try {
            // The customer token is read at construction, so the body carries whatever
            // SettingsUtil held at that moment.
            params.put("CTkn", SettingsUtil.getCustomerToken());
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
