/*
 * Posts a card id as LylCrId, with the customer token and language, to a customer endpoint and
 * reports the reply through the caller's listener. Construction enqueues it on the application's
 * Volley queue, and Volley then builds the URL from BaseRequest's host and this class's path. A
 * reply that fails to parse reaches the listener as false.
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

public class DeleteLoyaltyCardRequest extends BaseRequest {
    private static final String DELETE_CARD = "/Customer/DACBC162812CF40C798FF45C1DC932102";

    /**
     * p_card_id is sent as LylCrId, whereas AddLoyaltyCardRequest sends a card number under CrNo.
     */
    public DeleteLoyaltyCardRequest(String p_card_id, final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(p_card_id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    // A JSON error at any of the four reads sets success to false but keeps the
                    // values read before it; for example a reply lacking Message keeps its real
                    // Code and InnerData.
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
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return DELETE_CARD;
    }

    private static JSONObject getRequestParams(String p_card_id) {
        JSONObject params = new JSONObject();

        try {
            params.put("CTkn", SettingsUtil.getCustomerToken());
            params.put("LylCrId", p_card_id);
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
