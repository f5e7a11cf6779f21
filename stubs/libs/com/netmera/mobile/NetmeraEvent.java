// Stand-in for the Netmera SDK's NetmeraEvent (activity session start/stop); counts started activities.
package com.netmera.mobile;

import android.app.Activity;

public final class NetmeraEvent {
    static int startedActivities;

    public static void onStart(Activity activity) {
        startedActivities++;
    }

    public static void onStop(Activity activity) {
        if (startedActivities > 0)
            startedActivities--;
    }
}
