// Stand-in for the old Flurry SDK's FlurryAgent.init(Context, String): keeps the context and API key.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    static Context context;
    static String apiKey;

    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        apiKey = key;
    }
}
