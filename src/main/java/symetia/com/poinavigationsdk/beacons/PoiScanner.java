/*
 * Scans for Bluetooth LE advertisements, turns each one into a Poi through BeaconUtils and passes
 * it to the registered listener. On Lollipop and later it runs a continuous filtered scan through
 * BluetoothLeScanner; on older devices it alternates 1100 ms of scanning with 1100 ms of pause
 * through chained Handler posts. start must supply the adapter before any scan, and stop ends
 * either mode.
 */
package symetia.com.poinavigationsdk.beacons;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import symetia.com.poinavigationsdk.beacons.Models.Poi;
import symetia.com.poinavigationsdk.beacons.utils.BeaconUtils;

class PoiScanner {

    /**
     * Static, so every PoiScanner shares it; stop clears it, and the old-API loop checks it before
     * each restart.
     */
    private static boolean scanLoop = true;
    private ScanCallback scanCallback;
    private PoiBeaconListener poiBeaconListener;
    private BluetoothAdapter.LeScanCallback mScanCallback;
    private BluetoothAdapter btAdapter;
    private BluetoothLeScanner leScanner;

    void setPoiBeaconListener(PoiBeaconListener poiBeaconListener) {
        this.poiBeaconListener = poiBeaconListener;
    }

    private static final String TAG = "PoiScanner";

    @SuppressLint("NewApi")
    private void startLeScan() {
        scanLoop = true;

        Log.d(TAG, "startLeScan() called");

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            leScanner = btAdapter.getBluetoothLeScanner();
            Log.d(TAG, "startLeScan() called 1212");
            List<ScanFilter> filterList = new ArrayList<>();
            // Only advertisements whose device name is POI reach the callback.
            ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("POI").build();
            filterList.add(scanFilter);

            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            // On Marshmallow and later the settings are rebuilt with aggressive matching, which
            // needs fewer sightings before a device is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                        .build();
            }

            // The callback is created once and reused, so stop can pass the same object the scan
            // was started with.
            if (scanCallback == null) {

                scanCallback = new ScanCallback() {
                    @SuppressLint("NewApi")
                    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        Log.d(TAG, "onScanResult() called with: callbackType = [" + callbackType + "], result = [" + result + "]");
                        handleBytes(result.getRssi(), result.getScanRecord().getBytes(), result.getDevice());
                    }
                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        Log.d(TAG, "onBatchScanResults() called with: results = [" + results + "]");
                    }
                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                        Log.d(TAG, "onScanFailed() called with: errorCode = [" + errorCode + "]");
                    }
                };
            }
            leScanner.startScan(filterList, settings, scanCallback);

        } else {
            if (mScanCallback == null) {

                mScanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(final BluetoothDevice device,
                                         int rssi, byte[] scanRecord) {
                        handleBytes(rssi, scanRecord, device);
                    }
                };
            }

            scanLoop();
        }
    }

    /**
     * Forwards only advertisements that parse to a Poi and carry a negative RSSI; anything else is
     * logged and dropped.
     */
    private void handleBytes(int rssi, byte[] scanRecord, BluetoothDevice bastonDevice) {
        Poi poi = BeaconUtils.getPoiFromBytes(scanRecord);

        if(poi!=null && rssi<0) {
            poi.setDevice(bastonDevice);
            poi.setRssi(rssi);
            if (poiBeaconListener != null && poi != null) {
                poiBeaconListener.onFound(poi);
            }
        }else {
            Log.d(TAG, "handleBytes: bastonDevice " + null);
        }
    }

    @SuppressLint("NewApi")
    public void start(BluetoothAdapter mAdapter) {

        this.btAdapter = mAdapter;

        startLeScan();
    }

    /**
     * Old-API duty cycle: scan now, stop 1100 ms later, and restart 1100 ms after that, which
     * gives one scan window every 2200 ms.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void scanLoop() {

        btAdapter.startLeScan(mScanCallback);
        stopHandler();
    }

    private void stopHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btAdapter.stopLeScan(mScanCallback);
                startHandler();
            }
        }, 1100L);
    }

    @SuppressWarnings("ConstantConditions")
    private void startHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After stop, an already posted stop still runs, but this check ends the cycle, so
                // scanning can go on for up to 1100 ms after stop.
                if (scanLoop)
                    scanLoop();
            }
        }, 1100L);
    }



    void stop() {
        scanLoop = false;
        // Only the new-API scan is stopped here, and only while the adapter is on; the old-API
        // loop ends through scanLoop.
        if (scanCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && btAdapter.isEnabled()) {
            leScanner.stopScan(scanCallback);
        }
    }

    interface PoiBeaconListener {
        void onFound(Poi poi);
    }
}
