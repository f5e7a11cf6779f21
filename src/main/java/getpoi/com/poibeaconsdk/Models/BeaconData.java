/*
 * Pairs grouped beacon signals (an outer list of PoiData lists) with one ClientData object. Both
 * fields start null and are set only through their setters.
 */
package getpoi.com.poibeaconsdk.Models;

import java.util.List;

public class BeaconData {

    List<List<PoiData>> beaconSignals;
    ClientData clientData;

    public List<List<PoiData>> getBeaconSignals() {
        return beaconSignals;
    }

    public void setBeaconSignals(List<List<PoiData>> beaconSignals) {
        this.beaconSignals = beaconSignals;
    }

    public ClientData getClientData() {
        return clientData;
    }

    public void setClientData(ClientData clientData) {
        this.clientData = clientData;
    }
}
