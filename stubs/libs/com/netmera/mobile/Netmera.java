// Stand-in for the Netmera SDK's Netmera.init: keeps the settings, gives this install a device token and registers it for push with the stand-in push server (tags already there are kept).
package com.netmera.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Netmera {
    static Context context;
    static NetmeraProperties properties;

    public static void init(Context ctx, NetmeraProperties props) {
        context = ctx.getApplicationContext();
        properties = props;
        NetmeraPushServer.registerIfAbsent(deviceToken(context), context, props.googleProjectNumber, props.pushActivityClass);
    }

    static synchronized String deviceToken(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("netmera", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("device_token", token).commit();
        }
        return token;
    }

    static String deviceToken() throws NetmeraException {
        if (context == null)
            throw new NetmeraException("Netmera.init has not been called");
        return deviceToken(context);
    }
}
