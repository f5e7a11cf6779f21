/*
 * Robolectric tests that sign in, open the indoor map through drawer item 12, and drive it as a
 * user would: tapping floor buttons, typing searches, routing, and feeding beacon readings. They
 * check the result on the MapboxMap's camera, polylines and markers and on labels and alerts. The
 * app reads its data from the directory named by the stub.data property, so dataWith copies and
 * edits that data and each caller restores the old value in finally. Beacon input takes one path:
 * hear starts the beacon service and connects it, then range calls every registered RangeNotifier
 * and moves the main looper clock forward so timed work runs.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.github.clans.fab.FloatingActionButton;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import symetia.com.poinavigationsdk.PoiActivity;
import symetia.com.poinavigationsdk.PoiMap;
import symetia.com.poinavigationsdk.beacons.NavigationPoiService;
import symetia.com.poinavigationsdk.databinding.MapLayoutBinding;
import symetia.com.poinavigationsdk.model.PoiResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTest {
    /**
     * Set by open() and replaced by app.start in the PoiActivity tests; find() and map() read it,
     * so they only work after open().
     */
    private Activity screen;

    /** Signed in, drawer item 12, until the map screen or its failure shows. */
    private void open() throws Exception {
        // Location permission is granted before the drawer selection, so the screen opens with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        signedIn().onNavigationDrawerItemSelected(12);
        // Waits until the content root's first grandchild is no longer a ProgressBar, so open()
        // returns on either the loaded map or the failure message.
        await(() -> app.top() instanceof NavigationActivity
                && !(((ViewGroup) ((ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar));
        screen = app.top();
    }

    /**
     * getMapAsync delivers the map through a callback, so it is caught in a one-element array.
     * Idling the main looper runs that callback, and the method returns null if the callback has
     * not run by then.
     */
    private MapboxMap map() {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /**
     * Unchecked cast to the caller's expected type: a wrong type fails with ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        return (T) screen.findViewById(id);
    }

    /**
     * Walks the view tree depth first and clicks each FloatingActionButton whose label or text
     * equals text; other groups are searched recursively.
     */
    private static void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof FloatingActionButton && (text.equals(((FloatingActionButton) v).getLabelText()) || text.contentEquals(((TextView) v).getText()))) v.performClick();
            else if (v instanceof ViewGroup) click((ViewGroup) v, text);
        }
    }

    /**
     * Counts only buttons that carry a label, so unlabelled buttons are not counted; the tests
     * expect 3 for the floor menu.
     */
    private static int floors(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof FloatingActionButton && ((FloatingActionButton) v).getLabelText() != null) n++;
            else if (v instanceof ViewGroup) n += floors((ViewGroup) v);
        }
        return n;
    }

    /** Touches the search box, types the query and taps a button of the result in the given group. */
    private void search(String query, int group, int button) {
        EditText input = find(R.id.input_ed);
        // A synthetic ACTION_DOWN at (1, 1) with down and event time 0 is sent before the text is
        // set, as a finger tap on the box would come first.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText(query);
        // A button of 0 means only type the query and leave the result list to the caller.
        if (button == 0) return;
        ExpandableListView list = find(R.id.lvExp);
        list.expandGroup(group);
        // Builds a fresh row for the first child of the group (convertView null) rather than
        // finding the one on screen, then clicks the requested button inside that row.
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(button).performClick();
        // Runs the work the click posted, so callers can read the map and labels straight away.
        ShadowLooper.idleMainLooper();
    }

    /** The beacon service ranges the beacon with this minor; its reading goes to the server. */
    private void hear(String minor) throws Exception {
        Intent intent;
        // Drains started services until the NavigationPoiService intent comes up; any other
        // started services taken on the way are discarded.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(NavigationPoiService.class.getName()));
        // Builds the service from the captured intent and runs create and onStartCommand with
        // flags 0 and startId 1.
        NavigationPoiService service = Robolectric.buildService(NavigationPoiService.class, intent).create().startCommand(0, 1).get();
        // Moves the main looper clock 2.5 s forward so delayed startup work posted by the service
        // runs before the connect call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Called directly because no beacon service binds in the test; it registers the ranging
        // notifier that range() then calls.
        service.onBeaconServiceConnect();
        range(minor);
    }

    /** The running beacon service ranges the beacon with this minor again. */
    private static void range(String minor) {
        // A single beacon with a fixed id1, id2 "100", the given minor as id3 and an RSSI of -60.
        Beacon beacon = new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2("100").setId3(minor).setRssi(-60).build();
        // Hands the beacon to every ranging notifier of the app's BeaconManager, with a null
        // region.
        for (RangeNotifier n : BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getRangingNotifiers())
            n.didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
        // Moves the clock 3.1 s forward so the timed handling of the reading completes before the
        // caller checks labels or toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    /** Points the stand-ins at a copy of their data with the given (from, to) replacements in one file; returns the old setting. */
    private static String dataWith(String file, String... replace) throws Exception {
        // A new temporary directory for each call; the edited copy is not removed afterwards.
        File data = Files.createTempDirectory("nav").toFile();
        // Copies only the top-level entries of the current data directory, keeping their names.
        for (File f : new File(System.getProperty("stub.data")).listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        File changed = new File(data, file);
        String text = new String(Files.readAllBytes(changed.toPath()), StandardCharsets.UTF_8);
        // replace holds (from, to) pairs, and String.replace swaps every occurrence. For example,
        // the basement test turns "\"level\": 0," into "\"level\": -1,". An odd count throws
        // ArrayIndexOutOfBoundsException when it reads the last from.
        for (int i = 0; i < replace.length; i += 2) text = text.replace(replace[i], replace[i + 1]);
        Files.write(changed.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // setProperty returns the previous value; callers put it back in finally, so a failing
        // open() still leaves later tests the original data.
        return System.setProperty("stub.data", data.getPath());
    }

    /**
     * True if any point of any polyline matches exactly; doubles are compared with ==, so
     * coordinates must match to the bit.
     */
    private static boolean has(MapboxMap map, double lat, double lng) {
        for (Polyline line : map.getPolylines())
            for (LatLng p : line.getPoints()) if (p.getLatitude() == lat && p.getLongitude() == lng) return true;
        return false;
    }

    private static int icons(MapboxMap map, String icon) {
        int n = 0;
        // Markers without an icon are skipped rather than failing.
        for (Marker m : map.getMarkers()) if (m.getIcon() != null && icon.equals(m.getIcon().getId())) n++;
        return n;
    }

    @Test
    public void opensTheIndoorMapWithFloorsAndSearch() throws Exception {
        open();
        // Three labelled floor buttons, a visible search box, and a camera latitude of 41.067
        // within 1e-9.
        assertEquals(3, floors(find(R.id.fam_layout)));
        assertTrue(find(R.id.input_ed).isShown());
        assertEquals(41.067, map().getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void refusedSecretShowsTheFailure() throws Exception {
        // The secret text in navigation-config.json is replaced, so the screen has to show its
        // failure instead of the map.
        String was = dataWith("navigation-config.json", "YOUR_NAV_SECRET", "other");
        try {
            open();
        } finally {
            System.setProperty("stub.data", was);
        }
        // The whole decor view's visible text is searched, because the failure message is not tied
        // to a known view id.
        assertTrue(stub.start.AppRunner.visibleText(screen.getWindow().getDecorView()).contains("secret is not valid"));
    }

    @Test
    public void floorButtonMovesTheCameraToThatFloor() throws Exception {
        open();
        // "+" opens the floor menu first; the floor button "1. Kat" is then clicked and the camera
        // moves to 41.06702.
        click(find(R.id.fam_layout), "+");
        click(find(R.id.fam_layout), "1. Kat");
        assertEquals(41.06702, map().getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void searchListsMatchingPlaces() throws Exception {
        open();
        // An empty query lists all 12 groups and "kafe" narrows them to 3. After a back press and
        // the query "ka", clearing the box brings the full 12 back.
        search("", 0, 0);
        ExpandableListView list = find(R.id.lvExp);
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
        search("kafe", 0, 0);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        screen.onBackPressed();
        search("ka", 0, 0);
        ((EditText) find(R.id.input_ed)).setText("");
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void positionFromBeaconsAndAlerts() throws Exception {
        open();
        // Minor "1" places the user at "Giriş", and the camera centres on longitude 29.017.
        hear("1");
        await(() -> "Giriş".contentEquals(((TextView) find(R.id.currentLocation)).getText()));
        assertEquals(29.017, map().getCameraPosition().target.getLongitude(), 1e-9);
        // A Bluetooth STATE_OFF broadcast raises only the red Bluetooth alert; the GPS alert stays
        // gone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, find(R.id.red_alert).getVisibility());
        assertEquals(View.GONE, find(R.id.gps_red_alert).getVisibility());
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The GPS alert is expected only after the clock has moved 1.1 s forward, not at once.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, find(R.id.gps_red_alert).getVisibility());
    }

    @Test
    public void routesFloorByFloorAndClears() throws Exception {
        open();
        hear("1");
        await(() -> "Giriş".contentEquals(((TextView) find(R.id.currentLocation)).getText()));
        // Routes from "Giriş" to the first result of group 1 for "sinema", a place two floors up.
        search("sinema", 1, R.id.buraya_git_btn);
        MapboxMap map = map();
        // Three polylines, two "new_up" markers and no "new_down". The point (41.0672, 29.0178) is
        // absent until disable_icon is clicked and the same route is asked for again.
        assertEquals(3, map.getPolylines().size());
        assertEquals("Giriş > Sinema Yıldız ( 2. Kat / 2 )", ((TextView) find(R.id.currentLocation)).getText().toString());
        assertFalse(has(map, 41.0672, 29.0178));
        assertEquals(2, icons(map, "new_up"));
        assertEquals(0, icons(map, "new_down"));
        find(R.id.disable_icon).performClick();
        search("sinema", 1, R.id.buraya_git_btn);
        assertTrue(has(map, 41.0672, 29.0178));
        // The remove button clears every polyline from the same map object, which stays in use for
        // the next route.
        find(R.id.remove).performClick();
        assertEquals(0, map.getPolylines().size());
        search("kafe", 2, R.id.buraya_git_btn);
        // A route to a ground-floor place shows "Zemin Kat / 0" in its label.
        assertEquals("Giriş > Kafe Lale ( Zemin Kat / 0 )", ((TextView) find(R.id.currentLocation)).getText().toString());
    }

    @Test
    public void showsAPlaceOnTheMap() throws Exception {
        open();
        // "Show on map" for the first "nil" result adds a "poi_red" marker and centres the camera
        // on longitude 29.0172.
        search("nil", 1, R.id.haritada_goster_btn);
        MapboxMap map = map();
        boolean red = false;
        for (Marker m : map.getMarkers()) red |= "poi_red".equals(m.getIcon().getId());
        assertTrue(red);
        assertEquals(29.0172, map.getCameraPosition().target.getLongitude(), 1e-9);
    }

    @Test
    public void poiActivityShowsFloorsSearchAndRoute() throws Exception {
        open();
        // PoiActivity opens over the navigation screen with the id "x"; screen now points at it,
        // so find() reads its views.
        screen = app.start(PoiActivity.newIntent(screen, "x"));
        ShadowLooper.idleMainLooper();
        // This activity has its own floor menu id, with the same three labelled floors.
        assertEquals(3, floors(find(R.id.material_design_android_floating_action_menu)));
        hear("1");
        await(() -> ((TextView) find(R.id.poi_name)).getText().toString().contains("Giriş"));
        search("sinema", 1, R.id.buraya_git_btn);
        // PoiActivity formats the route as "Rota :" + from + "--> " + place + two spaces + floor
        // name.
        assertEquals("Rota :Giriş--> Sinema Yıldız  2. Kat", ((TextView) find(R.id.poi_name)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.route).getVisibility());
    }

    @Test
    public void poiActivityReloadsFloorsAndRedrawsTheRoute() throws Exception {
        open();
        screen = app.start(PoiActivity.newIntent(screen, "x"));
        ShadowLooper.idleMainLooper();
        ExpandableListView list = find(R.id.lvExp);
        search("", 0, 0);
        // The count of results for an empty query, taken before the floor change; it must stay the
        // same after switching to "1. Kat".
        int all = list.getExpandableListAdapter().getGroupCount();
        click(find(R.id.material_design_android_floating_action_menu), "1. Kat");
        ShadowLooper.idleMainLooper();
        search("", 0, 0);
        assertEquals(all, list.getExpandableListAdapter().getGroupCount());
        // Minor "5" places the user at "Asansör" before routing to the "nil" result.
        hear("5");
        await(() -> ((TextView) find(R.id.poi_name)).getText().toString().contains("Asansör"));
        search("nil", 1, R.id.buraya_git_btn);
        MapboxMap map = map();
        int markers = map.getMarkers().size();
        // A repeated reading of the same beacon raises a toast with the bearing while the marker
        // count stays unchanged.
        range("5");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(markers, map.getMarkers().size());
        // Asansör, Asansör (1), Koridor, Nil Moda: the leg Koridor > Nil Moda runs due west.
        assertEquals(90, Double.parseDouble(ShadowToast.getTextOfLatestToast()), 0.01);
    }

    @Test
    public void poiActivityTakesABasementFloor() throws Exception {
        // Every level, floorLevel and defaultFloor of 0 in the venue file becomes -1, so the
        // ground floor is a basement level.
        String was = dataWith("navigation-venue.json", "\"level\": 0,", "\"level\": -1,", "\"floorLevel\": 0", "\"floorLevel\": -1", "\"defaultFloor\": 0", "\"defaultFloor\": -1");
        try {
            open();
        } finally {
            System.setProperty("stub.data", was);
        }
        screen = app.start(PoiActivity.newIntent(screen, "x"));
        ShadowLooper.idleMainLooper();
        hear("1");
        await(() -> ((TextView) find(R.id.poi_name)).getText().toString().contains("Giriş"));
        search("kafe", 1, R.id.buraya_git_btn);
        // The floor is still shown by its name "Zemin Kat", even though its level number is now
        // -1.
        assertEquals("Rota :Giriş--> Kafe Lale  Zemin Kat", ((TextView) find(R.id.poi_name)).getText().toString());
    }

    @Test
    public void positionBeforeTheMapIsReady() throws Exception {
        open();
        hear("1");
        // Polls in real time, for at most 250 × 20 ms = 5 s, while the main looper is idle, so it
        // stops once the position work posts to it.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        // The map is built only after the position arrived; its label must still show "Giriş".
        PoiMap map = new PoiMap(screen, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Giriş", ((MapLayoutBinding) map.getBinding()).currentLocation.getText().toString());
    }

    @Test
    public void mapWithoutPlacesTakesPause() throws Exception {
        // An empty PoiResponse is saved, so the map is built with no places at all.
        new PoiResponse().save();
        PoiMap map = new PoiMap(Robolectric.buildActivity(Activity.class).setup().get(), null);
        map.onPause();
        map.onResume();
        // With no places, pause and resume must not throw, and the binding stays null.
        assertNull(map.getBinding());
    }

    @Test
    public void restartedBeaconServiceLeavesNoNotifier() {
        BeaconManager manager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        // The notifier count is taken first, because the BeaconManager is shared across the app
        // and may already hold notifiers.
        int before = manager.getRangingNotifiers().size();
        ServiceController<NavigationPoiService> first = Robolectric.buildService(NavigationPoiService.class).create();
        first.get().onBeaconServiceConnect();
        first.destroy();
        Robolectric.buildService(NavigationPoiService.class).create().get().onBeaconServiceConnect();
        // Two connects with a destroy in between leave only one more notifier than before, so
        // destroying the first service removed its notifier.
        assertEquals(before + 1, manager.getRangingNotifiers().size());
    }
}
