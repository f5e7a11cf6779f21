/*
 * Holds the SDK's enabled flag and credentials as one object, persisted under KEY_OBJECT through
 * MySharedPrefs. getInstance loads the stored copy or, on first use, saves a disabled default. The
 * chainable setters change only the in-memory object, so callers finish with saveTo to persist
 * their changes.
 */
package getpoi.com.poibeaconsdk.utils;

import android.content.Context;

public class AppData {

    public static final String KEY_OBJECT = "_key_tourState";
    private boolean enabled;
    private String secret;
    private String uniqId;
    private String appId;

    /**
     * On first use, returns a disabled instance with an empty secret and uniqId and a null appId,
     * and has already saved it.
     */
    public static AppData getInstance(Context context){
        AppData appData = getSaved(context);
        if (appData == null) {
            appData = new AppData(false,"", "");
            appData.saveTo();
        }
        return appData;
    }

    public AppData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getUniqId() {
        return uniqId;
    }

    public AppData setUniqId(String uniqId) {
        this.uniqId = uniqId;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public AppData setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    private AppData(boolean enabled, String secret, String uniqId) {
        this.enabled = enabled;
        this.secret = secret;
        this.uniqId = uniqId;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public AppData setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Writes the whole object under the single key, replacing whatever was stored there before.
     */
    public void saveTo() {
        MySharedPrefs.saveObject(KEY_OBJECT, this);
    }

    private static AppData getSaved(Context context){
        return MySharedPrefs.getInstance(context).loadObject(KEY_OBJECT, AppData.class);
    }
}
