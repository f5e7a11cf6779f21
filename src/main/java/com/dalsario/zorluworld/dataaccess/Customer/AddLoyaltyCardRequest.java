/*
 * Posts the customer token, a card number and the language to a customer endpoint and passes the
 * result to the caller's listener; the constructor enqueues the request itself. Unlike the other
 * request classes, which use ValidationUtil.IsDataNull, it reads InnerData and Message with
 * getString, and on failure it copies the message into the data argument.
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

public class AddLoyaltyCardRequest extends BaseRequest {
    private static final String ADD_CARD = "/Customer/AE8575567707B4685B7F6AB2FA2617056";

    public AddLoyaltyCardRequest(String p_card_no, final onResponseWithMessageListener p_response_listener) {
        super(Request.Method.POST, getRequestParams(p_card_no), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean _is_success;
                int _code = 0;
                String _data = "";
                String _message = "";

                try {
                    _is_success = response.getBoolean("Success");
                    _code = response.getInt("Code");
                    // getString throws when InnerData is absent, turning the reply into a failure
                    // even if Success was true, and Message is then left empty.
                    _data = response.getString("InnerData");
                    _message = response.getString("Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    _is_success = false;
                }

                // Example: Success false with Message "Card exists" gives data and message both
                // "Card exists"; a parse failure before Message gives both as empty strings.
                if (!_is_success)
                    _data = _message;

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
        return ADD_CARD;
    }

    private static JSONObject getRequestParams(String p_card_no) {
        JSONObject params = new JSONObject();

        try {
            params.put("CTkn", SettingsUtil.getCustomerToken());
            // A null card number leaves CrNo out of the body, since org.json's put removes a key
            // whose value is null.
            params.put("CrNo", p_card_no);
            params.put("Cltr", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
