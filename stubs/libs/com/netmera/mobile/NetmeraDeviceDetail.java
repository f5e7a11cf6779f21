// Stand-in for the Netmera SDK's NetmeraDeviceDetail (this device's push registration: sender, push activity, tags).
package com.netmera.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NetmeraDeviceDetail {
    final Context context;
    final String senderId;
    final Class<?> pushActivityClass;
    List<String> tags = new ArrayList<>();

    public NetmeraDeviceDetail(Context context, String senderId, Class<?> pushActivityClass) {
        this.context = context.getApplicationContext();
        this.senderId = senderId;
        this.pushActivityClass = pushActivityClass;
    }

    public NetmeraDeviceDetail(Context context) {
        this(context, null, null);
    }

    public void setTags(List<String> tags) {
        this.tags = new ArrayList<>(tags);
    }
}
