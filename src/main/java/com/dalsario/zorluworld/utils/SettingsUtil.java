/*
 * Lazy singleton over the private "settings" SharedPreferences file, plus a User object stored in
 * it as Gson JSON under "user". The static token methods go through getInstance, which stays null
 * until the application instance exists. User changes reach storage only through Save(). The
 * public static flags are plain memory, shared by SplashActivity and HomeFragment and reset by
 * logout; they are lost when the process ends.
 */
package com.dalsario.zorluworld.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.main.activities.WelcomeActivity;
import com.google.gson.Gson;

import java.util.Date;
import java.util.Locale;

/**
 * The app's settings and session, kept in SharedPreferences, with the flags the screens share.
 */
public class SettingsUtil {
    /**
     * Set by SplashActivity from a deep link and cleared by logout.
     */
    public static boolean didReceivePush = false;
    public static String deeplinkHost = "";
    public static String deeplinkParam;
    /**
     * Read by HomeFragment: 1 opens login, 2 opens register.
     */
    public static int guest = 0;
    public static boolean IsNoLogin = false;

    /** Wrong PINs in a row before payments are locked, and for how long. */
    private static final int PIN_TRIES = 3;
    /**
     * 30*60*1000 = 1,800,000 ms, which is 30 minutes and fits in an int before widening.
     */
    private static final long PIN_LOCK_MS = 30 * 60 * 1000;

    private static SettingsUtil m_instance;
    private final SharedPreferences m_prefs;
    private User m_user;

    private SettingsUtil(Context context) {
        m_prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // On first run the "{}" default gives a User with no stored values.
        m_user = new Gson().fromJson(m_prefs.getString("user", "{}"), User.class);
    }

    public static SettingsUtil getInstance() {
        // Returns null when DalsarioWorld has no instance yet, and the static token methods then
        // fail on that null.
        if (m_instance == null && DalsarioWorld.getInstance() != null) {
            m_instance = new SettingsUtil(DalsarioWorld.getInstance());
        }
        return m_instance;
    }

    public static String getSystemToken() {
        return getInstance().m_prefs.getString("systemToken", "");
    }

    public static void setSystemToken(String p_token) {
        getInstance().m_prefs.edit().putString("systemToken", p_token).apply();
    }

    public static String getCustomerToken() {
        return getInstance().m_prefs.getString("customerToken", "");
    }

    public static void setCustomerToken(String p_token) {
        getInstance().m_prefs.edit().putString("customerToken", p_token).apply();
    }

    public User getUser() {
        return m_user;
    }

    public void Save() {
        m_prefs.edit().putString("user", new Gson().toJson(m_user)).apply();
    }

    public String getLanguage() {
        // An empty stored language falls back to the device locale; for example, "" on a device
        // set to "tr" gives "tr".
        return m_user.getLanguage().length() > 0 ? m_user.getLanguage() : Locale.getDefault().getLanguage();
    }

    public String getDeviceType() {
        return "Android";
    }

    public String getDeviceNo() {
        return Settings.Secure.getString(DalsarioWorld.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getId() {
        return m_user.getId();
    }

    public boolean getKvkk() {
        // Guests always count as having accepted.
        return IsNoLogin || m_prefs.getBoolean("kvkk", false);
    }

    public void setKvkk(boolean p_kvkk) {
        m_prefs.edit().putBoolean("kvkk", p_kvkk).apply();
    }

    public void pinError() {
        // The count is persisted. With PIN_TRIES 3, the third consecutive call takes errors from 2
        // to 3, resets it to 0 and blocks until now plus 30 minutes. Nothing in this class lowers
        // the count on a correct PIN.
        int errors = m_prefs.getInt("pinErrors", 0) + 1;
        if (errors >= PIN_TRIES) {
            errors = 0;
            m_user.setBlockedUntil(new Date(System.currentTimeMillis() + PIN_LOCK_MS));
            // The block time is saved with the User before the counter is written.
            Save();
        }
        m_prefs.edit().putInt("pinErrors", errors).apply();
    }

    /** Forgets the customer (the language and camera choices stay) and returns to the welcome. */
    public void logout() {
        // The new User carries over only the language and camera choices.
        User user = new User();
        user.setLanguage(m_user.getLanguage());
        user.setCamera(m_user.getCamera());
        m_user = user;
        Save();
        // Removes the customer token, kvkk and the PIN counter; the system token stays.
        m_prefs.edit().remove("customerToken").remove("kvkk").remove("pinErrors").apply();
        IsNoLogin = false;
        guest = 0;
        didReceivePush = false;

        Context context = DalsarioWorld.getInstance();
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK is required when starting from the application context; CLEAR_TASK drops every
        // existing activity, so back cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
