package symetia.com.poinavigationsdk.beacons.Models;

import java.util.List;

/**
 * Body of the position report: the signal lists and who sends them.
 */
public class BeaconData {
    private List<List<PoiData>> beaconSignals;
    private ClientData clientData;

    public void setBeaconSignals(List<List<PoiData>> beaconSignals) {
        this.beaconSignals = beaconSignals;
    }

    public void setClientData(ClientData clientData) {
        this.clientData = clientData;
    }
}
