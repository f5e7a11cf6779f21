/*
 * Carries one beacon reading: service UUID, major id, minor id, rssi, a Double timestamp and a
 * proximity string. It is the element type that BeaconData groups into lists.
 */
package getpoi.com.poibeaconsdk.Models;

public class PoiData {

    private String serviceUUID;
    private int majorId;
    private int minorId;
    private int rssi;
    private Double timestamp;
    private String proximity;

    public String getProximity() {
        return proximity;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    public void setTimestamp(Double timeStamp) {
        this.timestamp = timeStamp;
    }

    public Double getTimestamp() {
        return timestamp;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMinorId() {
        return minorId;
    }

    public void setMinorId(int minorId) {
        this.minorId = minorId;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }


    /**
     * Matches on major id, minor id and service UUID, ignoring case in the UUID. A null or
     * non-PoiData argument, or one with a null UUID, throws inside the try, so the stack trace is
     * printed and false is returned.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (((PoiData) obj).getMajorId() == getMajorId() && ((PoiData) obj).getMinorId() == getMinorId() && ((PoiData) obj).getServiceUUID().equalsIgnoreCase(getServiceUUID()))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
