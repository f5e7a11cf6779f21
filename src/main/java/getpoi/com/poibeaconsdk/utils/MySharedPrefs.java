package getpoi.com.poibeaconsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's own preferences file; objects are kept as Gson JSON. getInstance binds it to the
 * given context's application, so saveObject and loadObject work once it has been called.
 */
public class MySharedPrefs {
    private static final String PREFS_NAME = "poi_beacon_sdk_prefs";
    private static MySharedPrefs instance;
    private static SharedPreferences prefs;

    public static MySharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new MySharedPrefs();
        }
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public static void saveObject(String key, Object object) {
        prefs.edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * Null when nothing is saved under the key.
     */
    public static <T> T loadObject(String key, Class<T> aClass) {
        String json = prefs.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, aClass);
    }
}
