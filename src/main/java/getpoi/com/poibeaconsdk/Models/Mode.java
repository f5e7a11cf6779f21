/*
 * Groups one scanning configuration, which Analysis holds twice: a list of BeaconFilter entries, a
 * DataFilter, a message URL and an integer messaging time.
 */
package getpoi.com.poibeaconsdk.Models;

import java.util.ArrayList;
import java.util.List;

public class Mode {
    private List<BeaconFilter> beaconFilter = new ArrayList<>();
    private DataFilter dataFilter;
    private String messageUrl;
    private int messagingTime;

    /**
     * The constructor replaces the empty list from the field initializer with the argument, so
     * passing null leaves beaconFilter null. The list reference is kept, not copied.
     */
    public Mode(List<BeaconFilter> beaconFilter, DataFilter dataFilter, String messageUrl, int messagingTime) {
        this.beaconFilter = beaconFilter;
        this.dataFilter = dataFilter;
        this.messageUrl = messageUrl;
        this.messagingTime = messagingTime;
    }

    public List<BeaconFilter> getBeaconFilter() {
        return beaconFilter;
    }

    public void setBeaconFilter(List<BeaconFilter> beaconFilter) {
        this.beaconFilter = beaconFilter;
    }

    public DataFilter getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(DataFilter dataFilter) {
        this.dataFilter = dataFilter;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public int getMessagingTime() {
        return messagingTime;
    }

    public void setMessagingTime(int messagingTime) {
        this.messagingTime = messagingTime;
    }

}
