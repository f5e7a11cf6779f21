/*
 * Holds the POI app settings (an enabled flag, app id, secret and unique id) and saves them as one
 * object in MySharedPrefs under KEY_OBJECT. getInstance loads the saved copy, or creates and saves
 * a default one if none is stored. The setters only change the object in memory and return it for
 * chaining, so changes last only after saveTo is called.
 */
package com.symetia.poiutil;

import android.content.Context;

public class AppData {

    public static final String KEY_OBJECT = "_key_tourState";

    private boolean enabled;

    private String appId;
    private String secret;
    private String uniqueId;

    /**
     * Every call reads from storage again, so two calls give separate objects, and unsaved changes
     * made on one do not show up on the other.
     */
    public static AppData getInstance(Context c) {

        AppData appData = getSaved(c);
        if (appData == null) {
            // The default has enabled false, an empty secret, an empty unique id and a null appId,
            // because the constructor never sets appId.
            appData = new AppData(false, "", "");
            appData.saveTo();
        }
        return appData;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Changes only the object in memory; call saveTo afterwards to keep the value.
     */
    public AppData setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public AppData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public AppData setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    /**
     * The parameter order is enabled, secret, uniqueId; appId cannot be set here.
     */
    private AppData(boolean enabled, String secret, String uniqueId) {
        super();
        this.enabled = enabled;
        this.secret = secret;
        this.uniqueId = uniqueId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppData setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public String toString() {
        return "   appId :" + this.appId + "  secret :" + this.secret + "  uniqueId : " + this.uniqueId;
    }

    public void saveTo() {
        // Overwrites anything already stored under KEY_OBJECT with the whole current object.
        MySharedPrefs.saveObject(KEY_OBJECT, this);
    }

    private static AppData getSaved(Context c) {
        // This call is made with the context before loading, and its return value is not used;
        // loadObject itself takes no context.
        MySharedPrefs.getInstance(c);
        return MySharedPrefs.loadObject(KEY_OBJECT, AppData.class);
    }

}
