/*
 * Holds a list of BeaconFilter entries, a message URL and a messaging interval in milliseconds.
 * Utils converts it to and from JSON with Gson, which uses these capitalized field names as the
 * keys.
 */
package getpoi.com.poibeaconsdk.Models;

import java.util.ArrayList;

public class BeaconFilterObject {

    ArrayList<BeaconFilter> BeaconFilter = new ArrayList<>();
    String MessageUrl;
    /**
     * Boxed Long, so it stays null when it is never set.
     */
    Long MessagingIntervalMilliseconds;

    public ArrayList<BeaconFilter> getBeaconFilter() {
        return BeaconFilter;
    }

    public void setBeaconFilter(ArrayList<BeaconFilter> beaconFilter) {
        BeaconFilter = beaconFilter;
    }

    public String getMessageUrl() {
        return MessageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        MessageUrl = messageUrl;
    }

    public Long getMessagingIntervalMilliseconds() {
        return MessagingIntervalMilliseconds;
    }

    public void setMessagingIntervalMilliseconds(Long messagingIntervalMilliseconds) {
        MessagingIntervalMilliseconds = messagingIntervalMilliseconds;
    }


}
