/*
 * Exercises the beacon SDK under Robolectric with synthetic iBeacon advertisements. The main test
 * launches the app, grants coarse location, runs the PoiService the app asked to start, hands
 * advertisements to every registered scan callback and checks the request body collected in
 * BeaconServer.RECEIVED. It then turns Bluetooth off and on by broadcast, to check that nothing is
 * posted while off and that a restarted service posts again. ibeacon builds the raw advertisement
 * bytes and scan wraps them in a ScanResult. The other tests cover byte parsing and the
 * PoiUtils.compareBeacon filters, Poi equality and the timestamp format, and that destroying the
 * service ends its scans.
 */
package getpoi.com.poibeaconsdk;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.fragments.main.activities.WelcomeActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import getpoi.com.poibeaconsdk.Models.BeaconFilter;
import getpoi.com.poibeaconsdk.Models.Poi;
import getpoi.com.poibeaconsdk.utils.AppData;
import getpoi.com.poibeaconsdk.utils.BeaconUtils;
import getpoi.com.poibeaconsdk.utils.PoiUtils;
import stub.server.BeaconServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest extends AppTest {
    private static final String UUID = "2f234454cf6d4a0fadf2f4911ba9ffa6";
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Test
    public void welcomeScansBeaconsAndPostsTheMatchingOnes() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The saved user id 42 comes back as AppData's unique id and as clientData.uniqueId in the
        // posted body.
        SettingsUtil.getInstance().getUser().setId("42");
        SettingsUtil.getInstance().Save();
        app.launch();
        await(() -> app.top() instanceof WelcomeActivity);
        // No service is started before the location permission is granted.
        assertNull(shadowOf(context).getNextStartedService());

        // The shadow grant comes first so that any permission check made inside
        // onRequestPermissionsResult sees it granted; calling the callback alone does not change
        // the shadow's state.
        shadowOf(context).grantPermissions(COARSE);
        app.top().onRequestPermissionsResult(1, new String[]{COARSE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppData data = AppData.getInstance(context);
        assertEquals("YOUR_POI_APP_ID:YOUR_POI_APP_SECRET:42", data.getAppId() + ":" + data.getSecret() + ":" + data.getUniqId());
        runStartedService(context);

        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothLeScanner le = adapter.getBluetoothLeScanner();
        ShadowBluetoothLeScanner scanner = shadowOf(le);
        // Scan results reach only callbacks that are already registered, so feeding them before
        // the service starts its scan would deliver nothing.
        await(() -> !scanner.getScanCallbacks().isEmpty());
        // Of these five readings only beacon 100/7 reaches the server, once, with rssi -60 from
        // its second reading; the other UUID, major 101 and minor 8 at -90 are all dropped.
        scan(scanner, UUID, 100, 7, -70);
        scan(scanner, UUID, 100, 7, -60);
        scan(scanner, "00000000000000000000000000000001", 100, 7, -50);
        scan(scanner, UUID, 101, 7, -50);
        scan(scanner, UUID, 100, 8, -90);
        // Advances the main looper's clock by 10 seconds so that delayed main-thread tasks due in
        // that window run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> BeaconServer.RECEIVED.size() == 1 && !ShadowLog.getLogsForTag("WelcomeActivity").isEmpty());
        JsonObject body = new JsonParser().parse(BeaconServer.RECEIVED.get(0)).getAsJsonObject();
        // The timestamp varies per run and proximity is empty, so both are stripped before
        // comparing; the UUID comes back hyphenated from the 32-digit form fed in.
        assertEquals("[[{\"serviceUUID\":\"2f234454-cf6d-4a0f-adf2-f4911ba9ffa6\",\"majorId\":100,\"minorId\":7,\"rssi\":-60}]]",
                body.get("beaconSignals").toString().replaceAll(",\"timestamp\":[^,]*,\"proximity\":\"\"", ""));
        JsonObject client = body.getAsJsonObject("clientData");
        assertEquals("42 YOUR_POI_APP_ID YOUR_POI_APP_SECRET standard", client.get("uniqueId").getAsString() + " "
                + client.get("appId").getAsString() + " " + client.get("secret").getAsString() + " " + client.get("beaconMode").getAsString());
        assertTrue(ShadowLog.getLogsForTag("WelcomeActivity").get(0).msg.contains("\"signalCount\":1"));

        // Disabling the shadow adapter and broadcasting STATE_OFF together mimic the system
        // turning Bluetooth off, so the app sees both the state and the event.
        shadowOf(adapter).setEnabled(false);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        scan(scanner, UUID, 100, 9, -60);
        // 30 seconds of looper time plus half a second of real time give any report a chance to go
        // out, so a count still at 1 shows nothing was posted while off.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(1, BeaconServer.RECEIVED.size());
        // The callbacks are copied first because stopScan removes each one from the collection
        // being iterated.
        new ArrayList<>(scanner.getScanCallbacks()).forEach(le::stopScan); // the device drops its scans with the radio

        shadowOf(adapter).setEnabled(true);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        // Turning Bluetooth back on makes the app start PoiService again; runStartedService
        // asserts that intent and runs it.
        runStartedService(context);
        await(() -> !scanner.getScanCallbacks().isEmpty());
        scan(scanner, UUID, 200, 1, -60);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        await(() -> BeaconServer.RECEIVED.size() == 2);
        // The post from the restarted service reports beaconMode suspended, where the first post
        // reported standard.
        assertTrue(BeaconServer.RECEIVED.get(1).contains("\"beaconMode\":\"suspended\""));
    }

    /** Runs the service that the app asked the system to start, as the system would. */
    private static void runStartedService(Application context) {
        // getNextStartedService consumes the oldest pending start, so each call handles one start;
        // if none is pending it returns null and getComponent throws.
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(PoiService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PoiService.class, intent).create().startCommand(0, 1);
    }

    /** Hands an iBeacon advertisement to every running scan, as the device would. */
    private static void scan(ShadowBluetoothLeScanner scanner, String uuid, int major, int minor, int rssi) {
        // Every reading comes from one fixed device address and carries the current
        // elapsed-realtime clock.
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(ibeacon(uuid, major, minor)), rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : scanner.getScanCallbacks()) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    private static byte[] ibeacon(String uuid, int major, int minor) {
        // The 30 bytes hold a 3-byte flags structure, then a manufacturer-specific structure whose
        // length byte 0x1A = 26 covers bytes 4 to 29. Inside it come the company identifier
        // (little-endian), type 2 and length 0x15 = 21, which covers bytes 9 to 29: the UUID,
        // major, minor and measured power.
        byte[] bytes = new byte[30];
        System.arraycopy(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15}, 0, bytes, 0, 9);
        // uuid must be exactly 32 hex digits without hyphens; each pair becomes one byte at 9..24,
        // and a shorter string throws in substring.
        for (int i = 0; i < 16; i++) bytes[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        // Major and minor are stored big-endian and keep only their low 16 bits; 0xABCD gives
        // bytes 0xAB, 0xCD, read back as 43981.
        bytes[25] = (byte) (major >> 8);
        bytes[26] = (byte) major;
        bytes[27] = (byte) (minor >> 8);
        bytes[28] = (byte) minor;
        bytes[29] = (byte) 0xC5;
        return bytes;
    }

    @Test
    public void iBeaconBytesParseAndMatchTheFilters() {
        // Parsing gives the UUID lowercase and hyphenated, and major 0xABCD as 43981.
        Poi poi = BeaconUtils.getPoiFromBytes(ibeacon(UUID, 0xABCD, 7));
        assertEquals("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6 43981 7", poi.getServiceUUID() + " " + poi.getMajorId() + " " + poi.getMinorId());
        byte[] other = ibeacon(UUID, 1, 1);
        // Changing the iBeacon length byte from 0x15 to 0x16 makes the parser reject the record.
        other[8] = 0x16;
        assertNull(BeaconUtils.getPoiFromBytes(other));
        // A record cut to 20 bytes, which ends inside the UUID, and one with only the flags
        // structure also give null.
        assertNull(BeaconUtils.getPoiFromBytes(Arrays.copyOf(ibeacon(UUID, 1, 1), 20)));
        assertNull(BeaconUtils.getPoiFromBytes(new byte[]{2, 1, 6, 0, 0}));

        BeaconFilter filter = new BeaconFilter();
        // The uppercase filter UUID still matches the lowercase parsed one, so the comparison
        // ignores case.
        filter.setServiceUUID("2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6");
        filter.setMajorId(43981);
        filter.setRssi(-80);
        ArrayList<BeaconFilter> filters = new ArrayList<>(Arrays.asList(filter));
        // The rssi bound is inclusive: -80 passes a -80 filter, while -81 fails.
        poi.setRssi(-80);
        assertTrue(PoiUtils.compareBeacon(poi, filters));
        poi.setRssi(-81);
        assertFalse(PoiUtils.compareBeacon(poi, filters));
        poi.setRssi(-20);
        // With major 1 against a filter major of 43981, the beacon fails even at a strong rssi of
        // -20.
        poi.setMajorId(1);
        assertFalse(PoiUtils.compareBeacon(poi, filters));
        // Once the filter's major and rssi are 0, the same beacon (major 1, rssi -20) matches, so
        // 0 sets no limit on these two.
        filter.setMajorId(0);
        filter.setRssi(0);
        assertTrue(PoiUtils.compareBeacon(poi, filters));
        // A UUID one digit off fails the filter.
        poi.setServiceUUID("2f234454-cf6d-4a0f-adf2-f4911ba9ffa7");
        assertFalse(PoiUtils.compareBeacon(poi, filters));
    }

    @Test
    public void readingsCompareWithoutADeviceAndCarryTheTimeToTheMillisecond() {
        Poi poi = BeaconUtils.getPoiFromBytes(ibeacon(UUID, 1, 7));
        Poi same = BeaconUtils.getPoiFromBytes(ibeacon(UUID, 1, 7));
        // Two parses of the same bytes are equal, so contains finds one by the other.
        assertTrue(new ArrayList<>(Arrays.asList(poi)).contains(same));
        assertFalse(poi.equals("7 : 1 : " + poi.getServiceUUID()));
        // Giving only one of them a device makes them unequal in both directions.
        same.setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        assertFalse(poi.equals(same) || same.equals(poi));

        // The timestamp is seconds written as a decimal; it must fall between the times taken
        // before and after the call, widened by 1 ms on each side.
        long before = System.currentTimeMillis();
        double stamp = Double.parseDouble(Utils.getTimeStampWithFormat());
        assertTrue(stamp >= (before - 1) / 1000.0 && stamp <= (System.currentTimeMillis() + 1) / 1000.0);
    }

    @Test
    public void scannerStartsTheServiceWhoseScansEndWithIt() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The Builder's second argument comes back as the unique id.
        PoiScanner poiScanner = new PoiScanner.Builder(context, "YOUR_POI_APP_SECRET", "42", "YOUR_POI_APP_ID").build();
        assertEquals("42", poiScanner.getUniqId());
        poiScanner.startScan();
        // startScan only asks the system to start PoiService; the test creates and starts the
        // service itself, keeping the controller so it can destroy it.
        ServiceController<PoiService> service = Robolectric.buildService(PoiService.class, shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        await(() -> !scanner.getScanCallbacks().isEmpty());
        // Destroying the service leaves no scan callback registered, so its scans end with it.
        service.destroy();
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }
}
