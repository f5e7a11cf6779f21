/*
 * Sets up the app process on start: crash reporting, Adjust attribution, Netmera push, Flurry
 * analytics, a default Calligraphy font and one shared Volley request queue. Other code reaches it
 * through the static getInstance, and it holds a reference to the BaseActivity last passed to
 * setActivity. attachBaseContext runs before onCreate and installs MultiDex, so classes in
 * secondary dex files can load before any SDK setup runs. The static instance is assigned partway
 * through onCreate, after Adjust and Netmera are set up, so getInstance returns null until that
 * step.
 */
package com.dalsario.zorluworld;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.netmera.mobile.Logging;
import com.netmera.mobile.Netmera;
import com.netmera.mobile.NetmeraProperties;
import com.orm.SugarApp;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.PushActivity;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class DalsarioWorld extends SugarApp {
    /**
     * Assigned only in onCreate, and only after the Adjust and Netmera setup, so it is null before
     * that point.
     */
    private static DalsarioWorld m_instance;
    private RequestQueue requestQueue;
    private BaseActivity activity;

    /**
     * Created empty; nothing in this class ever reads or writes it.
     */
    public HashMap<String, Typeface> fontMap = new HashMap<String, Typeface>();

    public static DalsarioWorld getInstance() {
        return m_instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
        // Adjust is configured before the lifecycle callbacks are registered, so the first resume
        // already reaches a configured SDK.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        NetmeraProperties netmeraProp = new NetmeraProperties.Builder("YOUR_NETMERA_API_KEY")
                .googleProjectNumber("YOUR_GCM_SENDER_ID")
                .pushActivityClass(PushActivity.class)
                .exceptionReportingEnabled(false)
                .logLevel(Logging.LogLevel.VERBOSE)
                .locationTrackingEnabled(false)
                .pushInboxEnabled(false)
                .popupEnabled(true)
                .build();
        // Push notifications open PushActivity; the location, inbox and exception-reporting
        // features are switched off here, while popups are on.
        Netmera.init(this, netmeraProp);

        m_instance = this;

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Klavika-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Created last, so getRequestQueue returns null until onCreate has fully run.
        requestQueue = Volley.newRequestQueue(this);
        // These are static settings, so they turn on verbose Volley logging under this tag for
        // every queue in the process.
        VolleyLog.DEBUG = true;
        VolleyLog.TAG = "DalsarioWorld";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, which runs before onCreate, or classes
        // in secondary dex files cannot load on older runtimes.
        MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {

        return this.requestQueue;
    }

    /**
     * Keeps whichever activity was passed last, until a later call replaces it; nothing in this
     * class clears it.
     */
    public void setActivity(BaseActivity p_activity) {
        activity = p_activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Sends only resume and pause to Adjust, so it can track sessions; the other lifecycle events
     * are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
