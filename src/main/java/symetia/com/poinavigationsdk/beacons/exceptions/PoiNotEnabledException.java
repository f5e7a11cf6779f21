package symetia.com.poinavigationsdk.beacons.exceptions;

/**
 * This Exception class thrown when SDK not enabled
 */
public class PoiNotEnabledException extends Exception {
    /**
     * Use this constructor when the reason is more specific than the default "SDK not enabled"
     * text.
     */
    public PoiNotEnabledException(String message) {
        super(message);
    }

    public PoiNotEnabledException() {
        super("SDK not enabled");
    }
}
