// Stand-in for Fabric: with() keeps the application context and the kits it was given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static Fabric instance;
    final Context context;
    final List<Kit> kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = new ArrayList<>(Arrays.asList(kits));
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null)
            instance = new Fabric(context.getApplicationContext(), kits);
        return instance;
    }
}
