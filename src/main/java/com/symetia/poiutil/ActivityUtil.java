/*
 * Helpers for POI screens: one hides the system bars on a data-bound layout's root view, and one
 * builds an HTTP Basic Authorization header from the stored app id and secret.
 */
package com.symetia.poiutil;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.util.Base64;
import android.view.View;

public class ActivityUtil {
    public static void toFullScreen(ViewDataBinding activityBinding){
        // On versions below HONEYCOMB nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View decorView = activityBinding.getRoot();
            // Hide the status bar and the navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // IMMERSIVE_STICKY lets a swipe show the bars for a moment, after which they hide
            // again by themselves.
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * @description get encoded Auth for poi services
     * @param c
     * @return encoded auth
     */
    public static String getMyAuth(Context c){
        // AppData.getInstance is called twice here, and each call loads the stored state again.
        // Example: appId "a" and secret "b" give "a:b", which encodes to "Basic YTpi". getBytes
        // uses the platform's default charset.
        String x = AppData.getInstance(c).getAppId() + ":" + AppData.getInstance(c).getSecret();
        // NO_WRAP stops Base64 from adding line breaks, which would not be allowed in a header
        // value.
        return "Basic " + Base64.encodeToString(x.getBytes(), Base64.NO_WRAP);
    }
}
