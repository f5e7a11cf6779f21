/*
 * A read-only filter nested in the Navigation config; it has no setters, so its values come only
 * from the parsed config.
 */
package symetia.com.poinavigationsdk.beacons.Models;

/**
 * majorId 0 and rssi 0 mean "any".
 */
public class BeaconFilter {
    private String serviceUUID;
    private int majorId;
    private int rssi;

    public String getServiceUUID() {
        return serviceUUID;
    }

    public int getMajorId() {
        return majorId;
    }

    public int getRssi() {
        return rssi;
    }
}
