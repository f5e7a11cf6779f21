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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import symetia.com.poinavigationsdk.PoiActivity;
import symetia.com.poinavigationsdk.beacons.NavigationPoiService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTest {
    private Activity screen;

    /** Signed in, drawer item 12, until the map screen or its failure shows. */
    private void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        signedIn().onNavigationDrawerItemSelected(12);
        await(() -> app.top() instanceof NavigationActivity
                && !(((ViewGroup) ((ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar));
        screen = app.top();
    }

    private MapboxMap map() {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        return (T) screen.findViewById(id);
    }

    private static void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof FloatingActionButton && (text.equals(((FloatingActionButton) v).getLabelText()) || text.contentEquals(((TextView) v).getText()))) v.performClick();
            else if (v instanceof ViewGroup) click((ViewGroup) v, text);
        }
    }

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
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText(query);
        if (button == 0) return;
        ExpandableListView list = find(R.id.lvExp);
        list.expandGroup(group);
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The beacon service ranges the beacon with this minor; its reading goes to the server. */
    private void hear(String minor) throws Exception {
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(NavigationPoiService.class.getName()));
        NavigationPoiService service = Robolectric.buildService(NavigationPoiService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        service.onBeaconServiceConnect();
        Beacon beacon = new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2("100").setId3(minor).setRssi(-60).build();
        for (RangeNotifier n : BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getRangingNotifiers())
            n.didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    private static boolean has(MapboxMap map, double lat, double lng) {
        for (Polyline line : map.getPolylines())
            for (LatLng p : line.getPoints()) if (p.getLatitude() == lat && p.getLongitude() == lng) return true;
        return false;
    }

    @Test
    public void opensTheIndoorMapWithFloorsAndSearch() throws Exception {
        open();
        assertEquals(3, floors(find(R.id.fam_layout)));
        assertTrue(find(R.id.input_ed).isShown());
        assertEquals(41.067, map().getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void refusedSecretShowsTheFailure() throws Exception {
        File data = Files.createTempDirectory("nav").toFile();
        for (File f : new File(System.getProperty("stub.data")).listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        File config = new File(data, "navigation-config.json");
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("YOUR_NAV_SECRET", "other").getBytes(StandardCharsets.UTF_8));
        String was = System.setProperty("stub.data", data.getPath());
        try {
            open();
        } finally {
            System.setProperty("stub.data", was);
        }
        assertTrue(stub.start.AppRunner.visibleText(screen.getWindow().getDecorView()).contains("secret is not valid"));
    }

    @Test
    public void floorButtonMovesTheCameraToThatFloor() throws Exception {
        open();
        click(find(R.id.fam_layout), "+");
        click(find(R.id.fam_layout), "1. Kat");
        assertEquals(41.06702, map().getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void searchListsMatchingPlaces() throws Exception {
        open();
        search("", 0, 0);
        ExpandableListView list = find(R.id.lvExp);
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
        search("kafe", 0, 0);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void positionFromBeaconsAndAlerts() throws Exception {
        open();
        hear("1");
        await(() -> "Giriş".contentEquals(((TextView) find(R.id.currentLocation)).getText()));
        assertEquals(29.017, map().getCameraPosition().target.getLongitude(), 1e-9);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, find(R.id.red_alert).getVisibility());
        assertEquals(View.GONE, find(R.id.gps_red_alert).getVisibility());
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, find(R.id.gps_red_alert).getVisibility());
    }

    @Test
    public void routesFloorByFloorAndClears() throws Exception {
        open();
        hear("1");
        await(() -> "Giriş".contentEquals(((TextView) find(R.id.currentLocation)).getText()));
        search("sinema", 1, R.id.buraya_git_btn);
        MapboxMap map = map();
        assertEquals(3, map.getPolylines().size());
        assertEquals("Giriş > Sinema Yıldız ( 2. Kat / 2 )", ((TextView) find(R.id.currentLocation)).getText().toString());
        assertFalse(has(map, 41.0672, 29.0178));
        find(R.id.disable_icon).performClick();
        search("sinema", 1, R.id.buraya_git_btn);
        assertTrue(has(map, 41.0672, 29.0178));
        find(R.id.remove).performClick();
        assertEquals(0, map.getPolylines().size());
        search("kafe", 2, R.id.buraya_git_btn);
        assertEquals("Giriş > Kafe Lale ( Zemin Kat / 0 )", ((TextView) find(R.id.currentLocation)).getText().toString());
    }

    @Test
    public void showsAPlaceOnTheMap() throws Exception {
        open();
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
        screen = app.start(PoiActivity.newIntent(screen, "x"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, floors(find(R.id.material_design_android_floating_action_menu)));
        hear("1");
        await(() -> ((TextView) find(R.id.poi_name)).getText().toString().contains("Giriş"));
        search("sinema", 1, R.id.buraya_git_btn);
        assertEquals("Rota :Giriş--> Sinema Yıldız  2. Kat", ((TextView) find(R.id.poi_name)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.route).getVisibility());
    }
}
