package getpoi.com.poibeaconsdk.exceptions;

/**
 * Thrown by PoiScanner.Builder.build when a required argument is null. It is the navigation SDK's
 * exception of the same name, under this SDK's package.
 */
public class IllegalPoiArgumentException extends symetia.com.poinavigationsdk.beacons.exceptions.IllegalPoiArgumentException {
    public IllegalPoiArgumentException(String s) {
        super(s);
    }
}
