/*
 * A settings object with getters only, inside the server config; nothing here sets or checks the
 * values, so they are zero or null when missing from the JSON.
 */
package symetia.com.poinavigationsdk.beacons.Models;

public class Navigation {
    private String mallPoiId;
    /**
     * Seconds between two reports.
     */
    private long messagingTime;
    private String messageUrl;
    private int beaconCount;
    private BeaconFilter beaconFilter;

    public String getMallPoiId() {
        return mallPoiId;
    }

    public long getMessagingTime() {
        return messagingTime;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public int getBeaconCount() {
        return beaconCount;
    }

    public BeaconFilter getBeaconFilter() {
        return beaconFilter;
    }
}
