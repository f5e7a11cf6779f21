// Stand-in for the Netmera SDK's NetmeraPushService: registers/unregisters this device with the stand-in push server and shows a rich push's HTML in a WebView.
package com.netmera.mobile;

import android.webkit.WebView;

public final class NetmeraPushService {
    public static void register(NetmeraDeviceDetail detail) throws NetmeraException {
        if (!AppUtils.isOnline(detail.context))
            throw new NetmeraException("No network connection");
        Class<?> activity = detail.pushActivityClass;
        if (activity == null && Netmera.properties != null)
            activity = Netmera.properties.pushActivityClass;
        NetmeraPushServer.register(Netmera.deviceToken(detail.context), detail.context, detail.senderId, activity, detail.tags);
    }

    public static void unregister(NetmeraDeviceDetail detail) {
        NetmeraPushServer.unregister(Netmera.deviceToken(detail.context), detail.tags);
    }

    public static void handleRichPushWithId(WebView webView, String pushId) throws NetmeraException {
        NetmeraRichPushObject push = NetmeraPushServer.find(Netmera.deviceToken(webView.getContext()), pushId);
        if (push == null)
            throw new NetmeraException("No push with id " + pushId);
        if (push.getPushType() != NetmeraPushObject.PushType.RICH)
            throw new NetmeraException("Push " + pushId + " is not a rich push");
        push.show(webView);
    }

    /** Whether the last push received on this device was a rich push. */
    public static boolean isRichPush() {
        return NetmeraIntentService.richPush;
    }
}
