/*
 * A setter-only bean that describes the reporting client; BeaconData carries it next to the signal
 * lists. Its fields are private and have no getters, so they can be read only reflectively, as
 * Gson does.
 */
package symetia.com.poinavigationsdk.beacons.Models;

public class ClientData {
    /**
     * A primitive that is 0 until set; the String fields stay null, and by default Gson leaves
     * null fields out of its output.
     */
    private double clientRequestTime;
    private String uniqueId;
    private String device;
    /**
     * The coordinates are kept as strings and passed through unparsed.
     */
    private String lat;
    private String lon;
    private String sdkVersion;
    private String secret;
    private String beaconMode;
    private String osVersion;
    private String platform;
    private String vendorId;

    public void setClientRequestTime(double clientRequestTime) {
        this.clientRequestTime = clientRequestTime;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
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

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSecret(String secret) {
        this.secret = secret;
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
