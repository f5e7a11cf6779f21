package symetia.com.poinavigationsdk.beacons.Models;

/**
 * Config response envelope: {"data": ConfigObject}.
 */
public class V3ServiceObject {
    private ConfigObject data;

    public ConfigObject getData() {
        return data;
    }
}
