/*
 * Helpers for beacon scanning: matching a scanned Poi against configured filters and grouping scan
 * records into time windows. doFilter sorts records by strongest RSSI, optionally drops
 * duplicates, and refills the shared static bigList. getBigList and getList then read or extend
 * that list until the next doFilter or cleanList clears it. isLocationEnabled checks the device
 * location setting across Android versions.
 */
package getpoi.com.poibeaconsdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brinotec.utils.LogUtil;

import getpoi.com.poibeaconsdk.Models.BeaconFilter;
import getpoi.com.poibeaconsdk.Models.Mode;
import getpoi.com.poibeaconsdk.Models.Poi;
import getpoi.com.poibeaconsdk.Models.PoiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiUtils {

    private static final String TAG = "PoiUtils";
    private static final int LOG_LEVEL = -9;
    /**
     * Shared by every caller; doFilter rebuilds it in place, so a list returned earlier changes on
     * the next call.
     */
    static List<List<PoiData>> bigList = new ArrayList<>(10);
    private static int oldIndex = 0;


    /**
     * Returns true if any filter matches. A match needs the same service UUID ignoring case, a
     * filter major id of 0 or equal to the poi's, and a filter RSSI of 0 or at or below a negative
     * poi RSSI. For example, a filter RSSI of -80 accepts a poi at -70 but not one at -90. A null
     * poi returns false, and a filter with a null UUID never matches.
     */
    public static boolean compareBeacon(Poi poi, List<BeaconFilter> filterList) {

        boolean result=false;
        LogUtil.logDebug(TAG, "compareBeacon  called :" + poi + "\n" +filterList.size(), LOG_LEVEL);

        if (poi != null) {

            for (BeaconFilter filter : filterList) {

                LogUtil.logDebug(TAG, "compareBeacon  called : getServiceUUID " + filter.getServiceUUID()
                        +"\n filter.getMajorId "+filter.getMajorId() +
                        "\nfilter.getRssi "+filter.getRssi(), -5);
                LogUtil.logDebug(TAG, "compareBeacon  called : poi getServiceUUID " +  poi.getServiceUUID()
                        +"\n poi.getMajorId "+poi.getMajorId() +
                        "\npoi.getRssi "+poi.getRssi(), -5);

                if (filter.getServiceUUID() != null && filter.getServiceUUID().equalsIgnoreCase(poi.getServiceUUID())) {
                    if (filter.getMajorId() == 0) {
                        if (filter.getRssi() == 0) {
                            result=true;
                            continue;
                        }else if(filter.getRssi()<=poi.getRssi() && poi.getRssi()<0){
                            result=true;
                        }
                    } else if(filter.getMajorId() == poi.getMajorId()) {
                        if (filter.getRssi() == 0) {
                            result=true;
                            continue;
                        }else if(filter.getRssi()<=poi.getRssi() && poi.getRssi()<0){
                            result=true;
                        }
                    }

                }
            }
        }

      return result;
    }

    public static void cleanList() {
        bigList.clear();
    }

    public static List<List<PoiData>> doFilter(Mode mode, List<PoiData> poiData, double time) {

        // Sorts the caller's list in place, so the strongest signals come first and win the
        // per-window caps below.
        poiData=doBestRssi(poiData);
        List<PoiData> currentPoiList= poiData;

        if(mode.getDataFilter().getDataSelectionMode()== 2){
            // Mode 2 keeps only the first of the records that are equal by equals, which after the
            // sort is the strongest one.
            currentPoiList=getUniqPoiList(poiData);
        }

        bigList.clear();

        if (mode.getDataFilter().getWindowingTime() > 0) {
            // Uses integer division: a messaging time of 10 with windows of 3 gives 3 windows, and
            // the remainder is dropped.
            int adet = mode.getMessagingTime() / mode.getDataFilter().getWindowingTime();
            for (int i = 0; i < adet; i++) {
                bigList.add(new ArrayList<PoiData>());
            }
        } else bigList.add(new ArrayList<PoiData>());

        for (PoiData p : currentPoiList) {
            if (mode.getDataFilter().getWindowingTime() > 0) {
                double fark = p.getTimestamp() - time;
                // With windows of 3, a record 7 after time lands in window 2, while one 9.5 after
                // falls past the last window and is skipped. The cast truncates toward zero, so a
                // record less than one window before time still maps to window 0.
                int index = (int) (fark / mode.getDataFilter().getWindowingTime());
                if (index >= 0 && bigList.size() > index) {
                    if (bigList.get(index).size() < mode.getDataFilter().getWindowingTotalSignalSize()) {
                        bigList.get(index).add(p);
                    }
                } else LogUtil.logDebug(TAG, "doFilter  called : arada değil", 40);
            } else {
                // Without windowing, only the first maxScannedPoiCount records by RSSI are kept.
                if (bigList.get(0).size() < mode.getDataFilter().getMaxScannedPoiCount()) {
                    bigList.get(0).add(p);
                }
            }
        }

        return bigList;
    }

    @NonNull
    private static List<PoiData> getUniqPoiList(List<PoiData> poiData) {
        List<PoiData> selectedPoiList=new ArrayList<>();

        for(PoiData poidata:poiData){
            if(!selectedPoiList.contains(poidata)){
                selectedPoiList.add(poidata);
            }
        }

        return selectedPoiList;
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // If the setting cannot be read, locationMode stays 0, which equals LOCATION_MODE_OFF,
            // so the result is false.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, location counts as enabled when any provider is listed.
            return !TextUtils.isEmpty(locationProviders);
        }


    }

    public static List<PoiData> doBestRssi(List<PoiData> poiData) {
        Collections.sort(poiData, new Comparator<PoiData>() {
            @Override
            public int compare(PoiData o1, PoiData o2) {
                // Sorts in descending order, so an RSSI of -60 comes ahead of -75.
                return o2.getRssi() - o1.getRssi();
            }
        });
        return poiData;
    }


    public static List<List<PoiData>> getBigList() {
        return bigList;
    }

    public static void getList(int i, PoiData poi) {
        // Appends to window i of the current bigList; i must be below its size.
        bigList.get(i).add(poi);
    }
}
