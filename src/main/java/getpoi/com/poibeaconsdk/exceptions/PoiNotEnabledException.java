/*
 * Checked exception raised when the SDK is not enabled; the no-argument form supplies a default
 * message.
 */
package getpoi.com.poibeaconsdk.exceptions;

public class PoiNotEnabledException extends Exception {
    public PoiNotEnabledException(String detailMessage) {
        super(detailMessage);
    }

    public PoiNotEnabledException() {
        super("SDK not enabled");
    }
}
