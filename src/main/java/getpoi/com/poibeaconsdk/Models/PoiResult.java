/*
 * An empty Serializable type; BeaconUtils gives each new Poi an empty list of it.
 */
package getpoi.com.poibeaconsdk.Models;

import java.io.Serializable;

public class PoiResult implements Serializable {
}
