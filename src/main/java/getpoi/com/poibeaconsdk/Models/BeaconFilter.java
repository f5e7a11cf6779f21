/*
 * Holds an rssi value, a major id and a service UUID with plain accessors. With no constructor, a
 * new instance starts at 0, 0 and null.
 */
package getpoi.com.poibeaconsdk.Models;

public class BeaconFilter {
    int rssi;
    int majorId;
    String serviceUUID;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

}
