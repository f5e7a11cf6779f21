package com.dalsario.zorluworld.utils;

import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidationUtil {

    public static boolean IsMail(String p_mail) {
        return Patterns.EMAIL_ADDRESS.matcher(p_mail).matches();
    }

    /** The value under the key as text, or "" when it is absent or null. */
    public static String IsDataNull(JSONObject p_object, String p_key) throws JSONException {
        return p_object.isNull(p_key) ? "" : p_object.getString(p_key);
    }
}
