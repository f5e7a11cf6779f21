/*
 * A mutable bean of device identity and network facts, filled one field at a time through setters.
 * Only platform, device and OS version can be read back here; the other fields are write-only in
 * this class.
 */
package getpoi.com.poibeaconsdk.Models;

/**
 * Device and network details gathered by Utils.fillBeaconRequestObject.
 */
public class BeaconRequestObject implements Cloneable {
    private String uniqueId;
    private String platform;
    private String device;
    private String wifiSsid;
    /**
     * A boxed Boolean, so it stays null, not false, until it is set.
     */
    private Boolean connectedToWifi;
    private String ipAddress;
    private String sdkVersion;
    private String osVersion;

    /**
     * Object.clone makes a shallow copy; the fields are Strings and a Boolean, which are
     * immutable, so the copy shares those values.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public void setConnectedToWifi(Boolean connectedToWifi) {
        this.connectedToWifi = connectedToWifi;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
