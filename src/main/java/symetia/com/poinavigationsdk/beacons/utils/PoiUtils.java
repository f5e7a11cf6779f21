/*
 * Static helpers for beacon scanning: matching the nearest beacon against monitor filters,
 * collecting scan batches into a shared list of buckets, and checking whether device location is
 * on. doFilter sorts each batch by signal strength and appends it to bucket 0 of the static
 * bigList, so readings pile up across calls until cleanList empties it. getBigList and getList
 * read and add to that same state, and nothing here synchronizes access to it.
 */
package symetia.com.poinavigationsdk.beacons.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.symetia.poiutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import symetia.com.poinavigationsdk.beacons.Models.BeaconFilter;
import symetia.com.poinavigationsdk.beacons.Models.Navigation;
import symetia.com.poinavigationsdk.beacons.Models.Poi;
import symetia.com.poinavigationsdk.beacons.Models.PoiData;

public class PoiUtils {

    private static final String TAG = "PoiUtils";
    private static final int LOG_LEVEL = 0;
    /**
     * Each inner list is a bucket; doFilter creates bucket 0 whenever the outer list is empty.
     */
    static List<List<PoiData>> bigList = new ArrayList<>(10);
    private static int oldIndex = 0;

    /**
     * Compare beacon relation with monitor beaconFilter
     * Returns true when nearest beacon and any monitor beaconFilter is matched
     */
    public static boolean compareBeacon(Poi nearestBeacon, List<BeaconFilter> beaconFilterList) {
        LogUtil.logDebug(TAG, "compareBeacon  called :" + nearestBeacon + "\n" + beaconFilterList.size(), -8);
        boolean match = false;
        // A null nearest beacon, or an empty filter list, returns false.
        if (nearestBeacon != null) {

            for (BeaconFilter beaconFilter : beaconFilterList) {
                LogUtil.logDebug(TAG, "compareBeacon  called : getServiceUUID " + beaconFilter.getServiceUUID()
                        + "\n"
                        + " filter.getMajorId " + beaconFilter.getMajorId() + "\n"
                        + "filter.getRssi " + beaconFilter.getRssi(), -80);
                LogUtil.logDebug(TAG, "compareBeacon  called : poi getServiceUUID " + nearestBeacon.getServiceUUID()
                        + "\n"
                        + " poi.getMajorId " + nearestBeacon.getMajorId() + "\n"
                        + "poi.getRssi " + nearestBeacon.getRssi(), -80);
                if (beaconFilter == null || beaconFilter.getServiceUUID() == null)
                    continue;

                /*Always service uuid is compared*/
                if (beaconFilter.getMajorId() == 0) {//No major filter, only service UUID

                    // A filter major of 0 means any major, and a filter RSSI of 0 means no signal
                    // threshold. Otherwise the beacon's RSSI must be strictly greater: a filter of
                    // -80 matches a beacon at -70 but not one at -80. Service UUIDs are compared
                    // ignoring case.
                    if (beaconFilter.getRssi() == 0) {
                        //Means only filter is service UUID
                        if (beaconFilter.getServiceUUID().equalsIgnoreCase(nearestBeacon.getServiceUUID()))
                            match = true;
                    } else if (beaconFilter.getServiceUUID().equalsIgnoreCase(nearestBeacon.getServiceUUID())
                            && beaconFilter.getRssi() < nearestBeacon.getRssi()) {
                        match = true;
                    }


                } else if (beaconFilter.getMajorId() == nearestBeacon.getMajorId()) {//Major filter.

                    // With equal majors, the same UUID and RSSI rules apply. The loop keeps going
                    // after a match, but match never goes back to false, so any single matching
                    // filter is enough.
                    if (beaconFilter.getRssi() == 0) {
                        if (beaconFilter.getServiceUUID().equalsIgnoreCase(nearestBeacon.getServiceUUID()))
                            match = true;
                    } else if (beaconFilter.getServiceUUID().equalsIgnoreCase(nearestBeacon.getServiceUUID())
                            && beaconFilter.getRssi() < nearestBeacon.getRssi()) {
                        match = true;
                    }


                    if (beaconFilter.getServiceUUID().equalsIgnoreCase(nearestBeacon.getServiceUUID())
                            && beaconFilter.getRssi() < nearestBeacon.getRssi() &&  beaconFilter.getMajorId() == nearestBeacon.getMajorId()) {
                        match = true;
                    }
                }

            }
        }

        return match;
    }

    public static void cleanList() {
        bigList.clear();
    }

    public static List<List<PoiData>> doFilter(Navigation filter, List<PoiData> rawPoiData, long beaconcomingTime) {

        List<PoiData> filteredPoiData = new ArrayList<>();
        List<List<PoiData>> resultList = null;

        filteredPoiData.addAll(rawPoiData);

        // Strongest signal first
        Collections.sort(filteredPoiData, new Comparator<PoiData>() {
            @Override
            public int compare(PoiData o1, PoiData o2) {
                // Sorts in descending order: compare(-60, -75) gives -75 - (-60) = -15, so -60
                // comes first.
                return o2.getRssi() - o1.getRssi();
            }
        });


        // Bucket 0 must exist before the append below; after cleanList, the next call creates it
        // again.
        if (bigList.isEmpty())
            bigList.add(new ArrayList<PoiData>());

        for (PoiData poiData : filteredPoiData) {
            LogUtil.logDebug(TAG, "" + poiData, -9);
            (bigList.get(0)).add(poiData);
        }

        // With beaconCount 3 and one bucket, this gives subList(0, min(1, 3)), which is just that
        // bucket; a count of 0 or less returns bigList itself. Either way the result is backed by
        // bigList, and a subList view stops being usable once bigList is structurally changed, for
        // example by cleanList.
        if (filter.getBeaconCount() > 0)
            resultList = bigList.subList(0, Math.min(bigList.size(), filter.getBeaconCount()));
        else
            resultList = bigList;
        return resultList;
    }

    @NonNull
    private static List<PoiData> getUniqPoiList(List<PoiData> rawPoiData) {
        List<PoiData> poiPojectList = new ArrayList<>();

        for (PoiData poiData : rawPoiData) {
            if (!poiPojectList.contains(poiData)) {
                poiPojectList.add(poiData);
            }
        }
        return poiPojectList;
    }


    /**
     * On KitKat and later, reads the location mode; if the setting is missing, locationMode stays
     * 0, which is LOCATION_MODE_OFF, so the result is false. Earlier releases count location as on
     * when the allowed-providers string is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    public static List<PoiData> doBestRssi(List<PoiData> poiDataList) {


        return poiDataList;
    }

    public static List<List<PoiData>> getBigList() {
        return bigList;
    }

    /**
     * Appends to the bucket at index; an index with no bucket throws IndexOutOfBoundsException.
     */
    public static void getList(int index, PoiData poiData) {
        bigList.get(index).add(poiData);
    }
}
