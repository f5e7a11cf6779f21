/*
 * Package-private helpers: a lazily created TempApi service on the shared ApiClient, and a method
 * that fills in device facts.
 */
package symetia.com.poinavigationsdk.beacons;

import android.content.Context;
import android.os.Build;

import symetia.com.poinavigationsdk.beacons.Models.BeaconRequestObject;

class Utils {
    private static TempApi api;

    /**
     * Cached after the first creation, so every caller in the package shares one TempApi.
     */
    static TempApi getApi() {
        if (api == null) {
            api = ApiClient.getClient().create(TempApi.class);
        }
        return api;
    }

    /**
     * Fills in the device facts and returns the same object.
     */
    static BeaconRequestObject fillBeaconRequestObject(BeaconRequestObject request, Context context) {
        request.setPlatform("Android");
        request.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
        // Stores the numeric SDK level, such as "30", not the release name.
        request.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        return request;
    }
}
