package getpoi.com.poibeaconsdk.utils;

import getpoi.com.poibeaconsdk.Models.Poi;
import getpoi.com.poibeaconsdk.Models.PoiResult;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

public class BeaconUtils {

    /**
     * Reads an iBeacon from a raw advertisement: an AD structure of type 0xFF (manufacturer data)
     * whose two bytes after the company id are 0x02 0x15, followed by the 16-byte proximity UUID,
     * the big-endian major and minor and the tx power. Returns null for anything else.
     */
    public static Poi getPoiFromBytes(byte[] scanRecord) {
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
            int length = scanRecord[i] & 0xFF;
            if (length >= 25 && i + 25 < scanRecord.length && scanRecord[i + 1] == (byte) 0xFF
                    && scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
                ByteBuffer buffer = ByteBuffer.wrap(scanRecord, i + 6, 20);
                String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString();
                int major = buffer.getShort() & 0xFFFF;
                int minor = buffer.getShort() & 0xFFFF;
                return new Poi(uuid, major, minor, new ArrayList<PoiResult>());
            }
        }
        return null;
    }
}
