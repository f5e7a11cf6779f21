/*
 * Builds a JSON object of device and app facts: the Android release, the SDK level, the maker and
 * model, and the app's version name read from the package manager.
 */
package com.dalsario.zorluworld.utils;

import android.os.Build;

import com.dalsario.zorluworld.DalsarioWorld;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts that go with every log.
 */
public class SystemInfo {

    public static Object getInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "Android " + Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            // Needs the application singleton; if the package lookup or any put fails, the catch
            // keeps the keys already added and drops the rest.
            info.put("app", DalsarioWorld.getInstance().getPackageManager().getPackageInfo(DalsarioWorld.getInstance().getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after a failure, so callers get an object that may be partial.
        return info;
    }
}
