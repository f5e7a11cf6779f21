/*
 * Holds four device facts as strings and can be cloned; uniqueId can be set but not read back
 * here.
 */
package symetia.com.poinavigationsdk.beacons.Models;

/**
 * What the device tells about itself; filled by Utils.fillBeaconRequestObject.
 */
public class BeaconRequestObject implements Cloneable {
    private String uniqueId;
    private String device;
    private String osVersion;
    private String platform;

    /**
     * Object.clone makes a shallow copy; every field is a String, so no mutable state is shared
     * between copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
