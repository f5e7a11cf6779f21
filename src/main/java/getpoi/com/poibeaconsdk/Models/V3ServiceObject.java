package getpoi.com.poibeaconsdk.Models;

/**
 * Envelope of the config response; the config sits under the data key.
 */
public class V3ServiceObject {
    ConfigObject data;

    public ConfigObject getData() {
        return data;
    }
}
