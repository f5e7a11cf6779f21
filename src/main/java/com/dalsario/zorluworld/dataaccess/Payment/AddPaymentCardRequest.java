/*
 * Registers a payment card by POSTing the holder name, card name, reference number, BIN, masked
 * number and default flag, together with the customer token and language. The reply is unpacked
 * into success, code and payload for responseListener, and when the call fails the server's
 * Message takes the payload's place. Unsuccessful codes and network errors are passed to SendLog
 * with a freshly rebuilt request body. The constructor queues the request itself.
 */
package com.dalsario.zorluworld.dataaccess.Payment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPaymentCardRequest extends BaseRequest {

    private static final String ADD_CARD = "/Payment/NewPaymentCard";

    /**
     * The listeners capture these parameters, so they must stay effectively final, with no
     * reassignment in the constructor.
     */
    public AddPaymentCardRequest(String fullName, String cardName, String refNumber,
                                 String bin, String maskedNumber, Boolean isDefault, final onResponseListener responseListener){
        super(Request.Method.POST, getRequestParams(fullName, cardName, refNumber, bin, maskedNumber, isDefault),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        boolean success = false;
                        int code = 0;
                        String payLoad = "";
                        // Kept apart from payLoad so the server's message can be substituted only
                        // when the call failed.
                        String msg = "";
                        try {
                            success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            payLoad = response.getString("InnerData");
                            msg = response.getString("Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Fields parsed before the failing key keep their values; only success
                            // is reset.
                            success = false;
                        }
                        // For example, if Success is false and Message is "Card invalid", the
                        // listener gets "Card invalid" instead of InnerData. If Message is
                        // missing, msg stays "" and the payload is empty.
                        if(!success) {
                            payLoad = msg;
                        }
                        // The caller is notified before SendLog runs, so the notification does not
                        // wait on logging.
                        responseListener.onResponse(success, code, payLoad);
                        // Any code other than 100 is reported to the log service
                        if(code != 100){
                            // The body is rebuilt rather than reused, so the token and language
                            // are read again when the response arrives; the response is logged
                            // with it.
                            SendLog("https://api.example".concat(ADD_CARD), getRequestParams(fullName, cardName, refNumber, bin, maskedNumber, isDefault), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This needs a live DalsarioWorld instance with an activity, because neither is
                // null-checked here.
                DalsarioWorld.getInstance().getActivity().stopProgress();
                // On this path responseListener is not called; only the progress indicator stops
                // and the request is logged without a response.
                SendLog("https://api.example".concat(ADD_CARD), getRequestParams(fullName, cardName, refNumber, bin, maskedNumber, isDefault));
            }
        });

        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return ADD_CARD;
    }

    private static JSONObject getRequestParams(String fullName, String cardName, String refNumber,
                                               String bin, String maskedNumber, Boolean isDefault){
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("FullName", fullName);
            params.put("CardName", cardName);
            params.put("RefNumber", refNumber);
            params.put("Bin", bin);
            params.put("MaskedNumber", maskedNumber);
            // Sent as the strings "true" or "false", not as a JSON boolean. isDefault must be
            // non-null, because the conditional unboxes it and the catch below handles only
            // JSONException.
            params.put("IsDefault", isDefault ? "true" : "false");
            // SettingsUtil.getInstance() is not null-checked here, unlike in the log request.
            params.put("Culture", SettingsUtil.getInstance().getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
