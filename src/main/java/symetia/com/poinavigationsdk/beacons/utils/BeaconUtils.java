/*
 * Turns a raw BLE advertisement into a Poi when it holds an iBeacon frame, walking the
 * length-prefixed AD structures one at a time.
 */
package symetia.com.poinavigationsdk.beacons.utils;

import java.util.Locale;

import symetia.com.poinavigationsdk.beacons.Models.Poi;

public class BeaconUtils {

    /**
     * Reads an iBeacon advertisement (manufacturer data 4C 00 02 15, 16-byte UUID, major, minor,
     * tx power); null for anything else.
     */
    public static Poi getPoiFromBytes(byte[] scanRecord) {
        if (scanRecord == null) return null;
        // The bound keeps the length byte at i and the type byte at i + 1 inside the array.
        for (int i = 0; i + 2 < scanRecord.length; ) {
            int length = scanRecord[i] & 0xff;
            // A zero length marks the end of the meaningful data and ends the walk.
            if (length == 0) break;
            int type = scanRecord[i + 1] & 0xff;
            int start = i + 2;
            // start + 2 and start + 3 come after the two company-id bytes, and start + 24 < length
            // keeps the last minor byte at start + 23 in bounds. Example: a structure at i = 0
            // with length 26 has start = 2, UUID bytes 6 to 21, major at 22 and 23, and minor at
            // 24 and 25.
            if (type == 0xff && length >= 26 && start + 24 < scanRecord.length
                    && scanRecord[start + 2] == 0x02 && scanRecord[start + 3] == 0x15) {
                StringBuilder hex = new StringBuilder();
                // Locale.US keeps the hex digits ASCII whatever the device locale.
                for (int k = 0; k < 16; k++) hex.append(String.format(Locale.US, "%02x", scanRecord[start + 4 + k]));
                // Splits the 32 hex characters 8-4-4-4-12, the usual UUID text form.
                String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
                        + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
                // Big-endian; masking with 0xff stops sign extension, so the bytes 0x12 0x34 give
                // 4660.
                int major = ((scanRecord[start + 20] & 0xff) << 8) | (scanRecord[start + 21] & 0xff);
                int minor = ((scanRecord[start + 22] & 0xff) << 8) | (scanRecord[start + 23] & 0xff);
                return new Poi(uuid, major, minor);
            }
            // Skips the length byte plus the length bytes of this structure; for length 26 at i =
            // 0, the next structure is at 27.
            i += length + 1;
        }
        return null;
    }
}
