// Stand-in for the Netmera SDK's NetmeraPushInboxDataController: lists this device's pushes from the stand-in push server (falling back to the last list when offline) and marks pushes read.
package com.netmera.mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NetmeraPushInboxDataController {
    private static final Map<String, List<NetmeraRichPushObject>> cache = new HashMap<>();

    public static void getUserRelatedPushNotificationsInBackground(final NetmeraCache.CacheType cacheType,
            final NetmeraCallback<List<NetmeraRichPushObject>> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<NetmeraRichPushObject> result = load();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final NetmeraException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    // FIRST_NETWORK_THEN_CACHE: the server's list when online, else the last list fetched.
    private static List<NetmeraRichPushObject> load() throws NetmeraException {
        String device = Netmera.deviceToken();
        List<NetmeraRichPushObject> list;
        synchronized (cache) {
            if (AppUtils.isOnline(Netmera.context)) {
                list = NetmeraPushServer.inbox(device);
                cache.put(device, list);
            } else {
                list = cache.get(device);
                if (list == null)
                    throw new NetmeraException("No network connection and no cached inbox");
            }
        }
        List<NetmeraRichPushObject> out = new ArrayList<>();
        for (NetmeraRichPushObject p : list)
            out.add(p.copy());
        return out;
    }

    public static void markPushAsRead(String pushId) throws NetmeraException {
        String device = Netmera.deviceToken();
        if (!AppUtils.isOnline(Netmera.context))
            throw new NetmeraException("No network connection");
        if (!NetmeraPushServer.markRead(device, pushId))
            throw new NetmeraException("No push with id " + pushId);
    }
}
