/*
 * Describes one detected beacon by service UUID, major id and minor id, with an optional rssi,
 * timestamp, Bluetooth device and list of PoiResult entries. Utils serializes it to and from JSON
 * with Gson. Equality rests on the device plus the major and minor ids.
 */
package getpoi.com.poibeaconsdk.Models;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;
import java.util.ArrayList;

public class Poi implements Serializable {
    private String serviceUUID;
    private int majorId;
    private int minorId;
    private int rssi;
    private String timeStamp;
    private BluetoothDevice device;
    private ArrayList<PoiResult> scanResult;

    /**
     * Only the identity fields and the scan results are set here; rssi starts at 0, and timeStamp
     * and device start at null until their setters run.
     */
    public Poi(String serviceUUID, int majorId, int minorId, ArrayList<PoiResult> scanResult) {
        this.serviceUUID = serviceUUID;
        this.majorId = majorId;
        this.minorId = minorId;
        this.scanResult = scanResult;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public int getMajorId() {
        return majorId;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public int getMinorId() {
        return minorId;
    }

    public void setMinorId(int minorId) {
        this.minorId = minorId;
    }

    public ArrayList<PoiResult> getScanResult() {
        return scanResult;
    }

    public void setScanResult(ArrayList<PoiResult> scanResult) {
        this.scanResult = scanResult;
    }


    /**
     * Devices match when both are null or when they are equal; serviceUUID, rssi and scan results
     * are ignored. So two Pois with null devices, major 1 and minor 2 are equal even if their
     * UUIDs differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Poi)) return false;
        Poi object = (Poi) obj;
        return ((device == null ? object.getDevice() == null : device.equals(object.getDevice())) && (object.getMajorId() == getMajorId() && object.getMinorId() == getMinorId()));
    }

    @Override
    public String toString() {
        return getMinorId() + " : " + getMajorId() + " : " + getServiceUUID();
    }

}
