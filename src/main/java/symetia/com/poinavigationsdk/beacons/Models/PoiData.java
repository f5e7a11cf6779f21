/*
 * A mutable record of one reading, filled through setters; only rssi can be read back.
 */
package symetia.com.poinavigationsdk.beacons.Models;

/**
 * One reading as posted to the server.
 */
public class PoiData {
    private String serviceUUID;
    private int majorId;
    private int minorId;
    private int rssi;
    /**
     * A boxed Double, so an unset timestamp is null and Gson omits it instead of writing 0.
     */
    private Double timestamp;
    private String proximity;

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public void setMinorId(int minorId) {
        this.minorId = minorId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTimestamp(Double timestamp) {
        this.timestamp = timestamp;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    /**
     * Leaves out the timestamp and proximity.
     */
    @Override
    public String toString() {
        return serviceUUID + " " + majorId + "/" + minorId + " rssi " + rssi;
    }
}
