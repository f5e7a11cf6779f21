/*
 * Writes debug log lines only when the level passed in is at least 10, for example 9 is dropped
 * and 10 is logged.
 */
package com.symetia.poiutil;

import android.util.Log;

public class LogUtil {

    private static final int LOG_LEVEL = 10;


    public static void logDebug(String tag, String log, int level) {
        if (level >= LOG_LEVEL) {
            Log.d(tag, ": " + log);
        }
    }

}
