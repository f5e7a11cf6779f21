/*
 * Reacts to system Bluetooth adapter broadcasts by stopping or restarting the POI navigation
 * service and notifying one optional static listener. When the adapter turns off, it stops
 * listening and calls onClose. When the adapter turns on, it starts suspend mode if AppData
 * reports the SDK as enabled or requestEnable is set, then calls onOpen. Both static fields are
 * shared by every receiver instance, so a setter called anywhere in the process affects the next
 * broadcast.
 */
package symetia.com.poinavigationsdk.beacons.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symetia.poiutil.AppData;
import com.symetia.poiutil.MySharedPrefs;

import symetia.com.poinavigationsdk.beacons.NavigationPoiService;
import symetia.com.poinavigationsdk.beacons.exceptions.PoiNotEnabledException;

/**
 * PoiBleReceiver listens only system bluetooth adapter states.
 */
public class PoiBleReceiver extends BroadcastReceiver {

    private static final String TAG = "PoiBleReceiver";
    /**
     * Lets a Bluetooth-on broadcast start suspend mode even when AppData reports the SDK as
     * disabled; it stays set until setRequestEnable(false).
     */
    private static boolean requestEnable = false;
    public static BleListener bleListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        MySharedPrefs.getInstance(context);
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // If the extra is missing, the value is ERROR, which matches no case, so the broadcast
            // does nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    NavigationPoiService.stopListen();

                    if (bleListener != null) bleListener.onClose();

                    Log.d(TAG, "onReceive: Offf");
                    break;
                case BluetoothAdapter.STATE_ON:
                    if (AppData.getInstance(context).isEnabled() || requestEnable) {
                        try {
                            NavigationPoiService.startSuspendMode(context);
                        } catch (PoiNotEnabledException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bleListener != null) bleListener.onOpen();

                    Log.d(TAG, "onReceive: State on");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d(TAG, "onReceive: turning on");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d(TAG, "onReceive: Stat turning off");
                    break;
            }
        }
    }

    public static void setRequestEnable(boolean requestEnable) {
        PoiBleReceiver.requestEnable = requestEnable;
    }

    public static void setBleListener(BleListener bleListener) {
        PoiBleReceiver.bleListener = bleListener;
    }

    public interface BleListener {
        void onOpen();

        void onClose();
    }
}
