/*
 * Restarts suspend-mode scanning on any broadcast it receives, as long as the stored AppData marks
 * the SDK as enabled. The intent's action is not checked, and a PoiNotEnabledException from the
 * start call is only printed.
 */
package getpoi.com.poibeaconsdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import getpoi.com.poibeaconsdk.PoiService;
import getpoi.com.poibeaconsdk.exceptions.PoiNotEnabledException;
import getpoi.com.poibeaconsdk.utils.AppData;
import getpoi.com.poibeaconsdk.utils.MySharedPrefs;

public class PoiReceive extends BroadcastReceiver {

    private static final String TAG = "PoiReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called before AppData is read below; its result is not used.
        MySharedPrefs.getInstance(context);

        Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        if (AppData.getInstance(context).isEnabled())
            try {
                PoiService.startSuspendMode(context);
            } catch (PoiNotEnabledException e) {
                e.printStackTrace();
            }
    }
}
