/*
 * An empty type; Poi keeps a list of it through setScanResult.
 */
package symetia.com.poinavigationsdk.beacons.Models;

public class PoiResult {
}
