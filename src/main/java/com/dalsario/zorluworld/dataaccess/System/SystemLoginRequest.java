/*
 * Logs in to the system with a fixed service account. A static builder fills a POST body with the
 * account values and the language, and the constructor enqueues it on the shared Volley queue. The
 * reply's Success, Code and InnerData are passed to a three-argument listener. No message field is
 * read from the reply. A network error stops the progress indicator when an activity is present.
 */
package com.dalsario.zorluworld.dataaccess.System;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemLoginRequest extends BaseRequest {

    private static final String SYSTEM_LOGIN = "/System/Lcb63C1C0C284F4188F9E8810Ccacd23";

    /**
     * The Usr, Pss and AcCd values are compile-time constants, so every instance logs in with the
     * same account.
     */
    private static final String UserName ="service-user@mail.example";
    private static final String Password = "PASSWORD_PLACEHOLDER";
    private static final String AccountCode = "ACCOUNT_CODE_PLACEHOLDER";

    public SystemLoginRequest(onResponseListener p_response_listener) {
        // The parameters are built statically because arguments to super run before the instance
        // is initialised.
        super(Method.POST, getRequestParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = false;
                int code = 0;
                String data = "";
                // InnerData is read with getString, so a reply without it makes success false even
                // if Success and Code were read.
                try {
                    success = response.getBoolean("Success");
                    code = response.getInt("Code");
                    data = response.getString("InnerData");
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
                p_response_listener.onResponse(success, code, data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the activity is checked for null here; the SettingsUtil check in
                // getRequestParams is separate from this one.
                if (DalsarioWorld.getInstance().getActivity()!=null)
                DalsarioWorld.getInstance().getActivity().stopProgress();
            }
        });
        // Constructing the object is what starts the login, and each new instance sends another
        // login request.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return SYSTEM_LOGIN;
    }

    private static JSONObject getRequestParams() {
        JSONObject params = new JSONObject();

        try {
            // The body stays an empty JSON object when SettingsUtil has no instance, because all
            // four keys are inside this check.
            if (SettingsUtil.getInstance()!=null) {
                params.put("Usr", UserName);
                params.put("Pss", Password);
                params.put("AcCd", AccountCode);
                params.put("Cltr", SettingsUtil.getInstance().getLanguage());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
