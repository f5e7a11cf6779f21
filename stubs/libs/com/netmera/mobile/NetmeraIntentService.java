// Stand-in for the Netmera SDK's NetmeraIntentService (receives a push on the device): remembers the last push and posts a notification that opens the push activity with extra "netmera_pushId" and the push's custom data as extras.
package com.netmera.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

public final class NetmeraIntentService {
    private static final String CHANNEL = "netmera";
    private static String pushId;
    static boolean richPush;

    public static String getPushId() {
        return pushId;
    }

    static void onPushReceived(Context context, Class<?> pushActivityClass, NetmeraRichPushObject push) {
        pushId = push.getNotificationId();
        richPush = push.getPushType() == NetmeraPushObject.PushType.RICH;
        if (pushActivityClass == null)
            return;
        Intent intent = new Intent(context, pushActivityClass)
                .putExtra("netmera_pushId", pushId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (push.getCustomData() != null)
            for (Map.Entry<String, String> e : push.getCustomData().entrySet())
                intent.putExtra(e.getKey(), e.getValue());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        int id = Integer.parseInt(pushId);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(push.getTitle())
                .setContentText(push.getMessage())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        nm.notify(CHANNEL, id, b.build());
    }
}
