/*
 * Sends debug messages to the Android log only when their level is at least 1000, so level 999 is
 * dropped.
 */
package com.brinotec.utils;

import android.util.Log;

public class LogUtil {
    private static final int LOG_LEVEL = 1000;

    public static void logDebug(String tag, String log, int logLevel) {
        if (logLevel >= LOG_LEVEL)
            Log.d(tag, ": " + log);
    }
}
