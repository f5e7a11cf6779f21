/*
 * Reacts to Bluetooth adapter state broadcasts. When the adapter turns off, it stops beacon
 * listening. When it turns back on, it restarts suspend-mode scanning if the stored settings mark
 * the SDK as enabled or the static requestEnable flag has been raised through setRequestEnable.
 * The transitional states are only logged, and other actions are ignored.
 */
package getpoi.com.poibeaconsdk.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import getpoi.com.poibeaconsdk.PoiService;
import getpoi.com.poibeaconsdk.exceptions.PoiNotEnabledException;
import getpoi.com.poibeaconsdk.utils.AppData;
import getpoi.com.poibeaconsdk.utils.MySharedPrefs;

public class PoiBleReceiver extends BroadcastReceiver {

    private static final String TAG = "PoiBleReceiver";
    /**
     * One flag is shared by all receiver instances, so a caller can force a restart on STATE_ON
     * even while the stored enabled flag is false.
     */
    private static boolean requestEnable = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called only for its side effect, since the result is discarded; it runs before any
        // stored AppData is read below.
        MySharedPrefs.getInstance(context);

        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields ERROR, which matches no case, so nothing happens.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    PoiService.stopListen();
                    Log.d(TAG, "onReceive: Offf");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d(TAG, "onReceive: Stat turning off");
                    break;
                case BluetoothAdapter.STATE_ON:

                    // The non-short-circuit | means AppData is always loaded, and is created and
                    // saved with defaults if absent, even when requestEnable is already true.
                    if (AppData.getInstance(context).isEnabled() | requestEnable)
                        try {
                            PoiService.startSuspendMode(context);
                        } catch (PoiNotEnabledException e) {
                            e.printStackTrace();
                        }
                    Log.d(TAG, "onReceive: State on");

                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d(TAG, "onReceive: turning on");

                    break;
            }
        }
    }

    public static void setRequestEnable(boolean requestEnable) {
        PoiBleReceiver.requestEnable = requestEnable;
    }
}
