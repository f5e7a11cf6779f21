/*
 * Fields with setters only describe the sending client: its ids, request time, position, app
 * credentials, beacon mode and versions. The fields are package-private, so code in the same
 * package can read them directly.
 */
package getpoi.com.poibeaconsdk.Models;

/**
 * Who sends the beacon signals; Gson writes it as clientData, one key per field.
 */
public class ClientData {
    String uniqueId;
    /**
     * A primitive, so it is 0 until set, while every String field starts as null.
     */
    double clientRequestTime;
    String device;
    /**
     * Latitude and longitude are kept as strings, not numbers.
     */
    String lat;
    String lon;
    String appId;
    String secret;
    String sdkVersion;
    String beaconMode;
    String osVersion;
    String platform;
    String vendorId;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setClientRequestTime(double clientRequestTime) {
        this.clientRequestTime = clientRequestTime;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setBeaconMode(String beaconMode) {
        this.beaconMode = beaconMode;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
