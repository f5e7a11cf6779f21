/*
 * One scanned beacon. Its identity is fixed at construction, and the signal strength, time, raw
 * scan results and Bluetooth device are added afterwards through setters.
 */
package symetia.com.poinavigationsdk.beacons.Models;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * One beacon as scanned: iBeacon UUID, major, minor and signal.
 */
public class Poi {
    private String serviceUUID;
    private int majorId;
    private int minorId;
    private int rssi;
    /**
     * Stays 0 until setTimeStamp is called; the caller chooses its unit.
     */
    private long timeStamp;
    /**
     * The scan results and the device are write-only here, with no getters.
     */
    private ArrayList<PoiResult> scanResult;
    private BluetoothDevice device;

    /**
     * Only the identity is required; rssi and timeStamp start at 0 and the other references start
     * at null.
     */
    public Poi(String serviceUUID, int majorId, int minorId) {
        this.serviceUUID = serviceUUID;
        this.majorId = majorId;
        this.minorId = minorId;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public int getMajorId() {
        return majorId;
    }

    public int getMinorId() {
        return minorId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setScanResult(ArrayList<PoiResult> scanResult) {
        this.scanResult = scanResult;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * A text form for logging that shows identity, RSSI and timestamp but not the device.
     */
    @Override
    public String toString() {
        return serviceUUID + " " + majorId + "/" + minorId + " rssi " + rssi + " at " + timeStamp;
    }
}
