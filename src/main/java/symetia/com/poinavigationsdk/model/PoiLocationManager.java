/*
 * Wraps PoiScanManager. The constructor builds it from AppData's secret and unique id and installs
 * a response listener; start and stopScan just forward to it. Each location answer is reduced to
 * the id of its first data entry, which is then looked up in NavigationPoi's static map. If
 * building the scanner fails, the stack trace is printed and the manager keeps no scanner, so
 * start and stopScan do nothing.
 */
package symetia.com.poinavigationsdk.model;

import android.app.Activity;

import com.symetia.poiutil.AppData;

import symetia.com.poinavigationsdk.beacons.Models.LocationPoi;
import symetia.com.poinavigationsdk.beacons.PoiScanManager;
import symetia.com.poinavigationsdk.beacons.exceptions.IllegalPoiArgumentException;
import symetia.com.poinavigationsdk.beacons.exceptions.PoiNotEnabledException;

/**
 * Runs the beacon scan with the stored credentials and turns each server answer into the POI the
 * user is at. Answers naming no known POI are dropped.
 */
public class PoiLocationManager {

    /**
     * Stays null when the builder throws; start and stopScan check for that before calling it.
     */
    private PoiScanManager poiScanManager;

    public PoiLocationManager(Activity activity, final LocationListener listener) {
        AppData appData = AppData.getInstance(activity);
        try {
            poiScanManager = new PoiScanManager.Builder(activity, appData.getSecret(), appData.getUniqueId()).build();
        } catch (IllegalPoiArgumentException e) {
            e.printStackTrace();
            // Returning here also leaves no response listener installed.
            return;
        }
        poiScanManager.setPoiResponseListener(new PoiScanManager.PoiResponseListener() {
            @Override
            public void onPoiLocation(LocationPoi location) {
                // Guards each level before indexing, so a missing or empty data array ends the
                // callback instead of throwing.
                if (location == null || location.getData() == null || location.getData().length == 0
                        || location.getData()[0].length == 0)
                    return;
                // Only the first entry of the first row is considered; any further matches in the
                // answer are ignored.
                NavigationPoi poi = NavigationPoi.getPoiObjectHashMap().get(location.getData()[0][0].getId());
                if (poi != null)
                    listener.onPoiFound(poi);
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onResponse(String message) {
            }
        });
    }

    public void start() {
        try {
            if (poiScanManager != null)
                poiScanManager.startScan();
        } catch (PoiNotEnabledException e) {
            e.printStackTrace();
        }
    }

    public void stopScan() {
        try {
            if (poiScanManager != null)
                poiScanManager.stopScan();
        } catch (PoiNotEnabledException e) {
            e.printStackTrace();
        }
    }

    public interface LocationListener {
        void onPoiFound(NavigationPoi poi);
    }
}
