package symetia.com.poinavigationsdk.beacons.exceptions;

/**
 * Custom exception class thrown when given arguments are invalid.
 */
public class IllegalPoiArgumentException extends Exception {

    /**
     * Checked exception, so every caller must catch or declare it. The message is passed through
     * unchanged.
     */
    public IllegalPoiArgumentException(String s) {
        super(s);
    }
}
