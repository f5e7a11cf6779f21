// Stand-in for Netmera's push server, in process: keeps device registrations (with tags) and the pushes sent to each device; tests and the start harness call sendPush/sendRichPush.
package com.netmera.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NetmeraPushServer {
    static final class Registration {
        final Context context;
        final String senderId;
        final Class<?> pushActivityClass;
        final List<String> tags;

        Registration(Context context, String senderId, Class<?> pushActivityClass, List<String> tags) {
            this.context = context;
            this.senderId = senderId;
            this.pushActivityClass = pushActivityClass;
            this.tags = new ArrayList<>(tags);
        }
    }

    private static final Map<String, Registration> registrations = new LinkedHashMap<>();
    private static final Map<String, List<NetmeraRichPushObject>> pushes = new HashMap<>();
    private static int lastId;

    static synchronized void registerIfAbsent(String device, Context context, String senderId, Class<?> pushActivityClass) {
        if (!registrations.containsKey(device))
            registrations.put(device, new Registration(context, senderId, pushActivityClass, new ArrayList<String>()));
    }

    static synchronized void register(String device, Context context, String senderId, Class<?> pushActivityClass, List<String> tags) {
        registrations.put(device, new Registration(context, senderId, pushActivityClass, tags));
    }

    /** Takes the given tags off the device, or the whole registration when no tags are given. */
    static synchronized void unregister(String device, List<String> tags) {
        Registration r = registrations.get(device);
        if (r != null && !tags.isEmpty()) r.tags.removeAll(tags);
        else registrations.remove(device);
    }

    public static synchronized List<String> registeredDevices() {
        return new ArrayList<>(registrations.keySet());
    }

    /** The device's tags, or null when it is not registered. */
    public static synchronized List<String> tags(String device) {
        Registration r = registrations.get(device);
        return r == null ? null : new ArrayList<>(r.tags);
    }

    /** Returns the new push id, or null when the device is not registered (nothing is sent). */
    public static String sendPush(String device, String title, String message) {
        return send(device, title, message, null);
    }

    public static String sendRichPush(String device, String title, String message, String html) {
        return send(device, title, message, html);
    }

    private static String send(String device, String title, String message, String html) {
        Registration r;
        NetmeraRichPushObject push = new NetmeraRichPushObject();
        synchronized (NetmeraPushServer.class) {
            r = registrations.get(device);
            if (r == null)
                return null;
            push.setNotificationId(String.valueOf(++lastId));
            push.setTitle(title);
            push.setMessage(message);
            push.setRichPushHtml(html);
            push.setPushType(html != null ? NetmeraPushObject.PushType.RICH : NetmeraPushObject.PushType.PLAIN);
            push.setPushStatus(NetmeraPushObject.PushStatus.NEW);
            push.setCreateDate(new Date());
            List<NetmeraRichPushObject> list = pushes.get(device);
            if (list == null)
                pushes.put(device, list = new ArrayList<>());
            list.add(push);
        }
        NetmeraIntentService.onPushReceived(r.context, r.pushActivityClass, push.copy());
        return push.getNotificationId();
    }

    /** Pushes stay with the device after it unregisters; they are listed oldest first. */
    static synchronized List<NetmeraRichPushObject> inbox(String device) {
        List<NetmeraRichPushObject> out = new ArrayList<>();
        List<NetmeraRichPushObject> list = pushes.get(device);
        if (list != null)
            for (NetmeraRichPushObject p : list)
                out.add(p.copy());
        return out;
    }

    static synchronized NetmeraRichPushObject find(String device, String id) {
        List<NetmeraRichPushObject> list = pushes.get(device);
        if (list != null)
            for (NetmeraRichPushObject p : list)
                if (p.getNotificationId().equals(id))
                    return p.copy();
        return null;
    }

    static synchronized boolean markRead(String device, String id) {
        List<NetmeraRichPushObject> list = pushes.get(device);
        if (list != null)
            for (NetmeraRichPushObject p : list)
                if (p.getNotificationId().equals(id)) {
                    p.setPushStatus(NetmeraPushObject.PushStatus.READ);
                    return true;
                }
        return false;
    }

    public static synchronized void reset() {
        registrations.clear();
        pushes.clear();
        lastId = 0;
    }
}
