/*
 * Shows an indoor venue map with Mapbox, follows the user's position from beacon scans and draws
 * shortest routes to chosen points. onCreate reads the shared POI response and takes its first
 * entry as the venue. It then builds the floor buttons, the compass and Bluetooth listeners and
 * the search list, and calls loadMap. loadMap's map-ready callback wires the search watcher, the
 * route click listener and the scan listener, then starts scanning. Each beacon result sets
 * currentPoi, which routing needs: loadGraph builds a Graph from the point POIs' segments,
 * getPathByPoint picks the cheapest target with the same title, and drawPath draws one polyline
 * per floor. Floor levels, the route flag and the accessibility filter are static, so every
 * instance shares them.
 */
package symetia.com.poinavigationsdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.constants.MyBearingTracking;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.symetia.poiutil.AppData;
import com.symetia.poiutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import symetia.com.poinavigationsdk.beacons.Models.LocationPoi;
import symetia.com.poinavigationsdk.beacons.PoiScanManager;
import symetia.com.poinavigationsdk.beacons.exceptions.IllegalPoiArgumentException;
import symetia.com.poinavigationsdk.beacons.exceptions.PoiNotEnabledException;
import symetia.com.poinavigationsdk.beacons.receivers.PoiBleReceiver;
import symetia.com.poinavigationsdk.burst.Graph;
import symetia.com.poinavigationsdk.burst.Vertex;
import symetia.com.poinavigationsdk.listeners.CompassListener;
import symetia.com.poinavigationsdk.model.Floor;
import symetia.com.poinavigationsdk.model.NavigationPoi;
import symetia.com.poinavigationsdk.model.PoiResponse;
import symetia.com.poinavigationsdk.model.Segments;
import symetia.com.poinavigationsdk.ui.MarkerHelper;

public class PoiActivity extends Activity {
    private static final String TAG = "PoiMapFragment";
    /**
     * Set from each beacon result and null until the first one; while null, routing requests show
     * poiRedAlert instead.
     */
    NavigationPoi currentPoi;
    MarkerHelper markerHelper;
    /**
     * Rows of the expandable search list; the adapter is built on this same list, so it is cleared
     * and refilled in place and then notified.
     */
    List<NavigationPoi> objectList = new ArrayList<>();
    LocationManager locationManager;
    @BindView(R.id.header_tv)
    TextView headerTextView;
    @BindView(R.id.disable_icon)
    ImageView disabledView;
    @BindView(R.id.header_img)
    ImageView headerImageView;
    @BindView(R.id.poi_name)
    TextView poiName;
    private MapView mapView;
    private PoiScanManager poiScanManager;
    private static final int REQUEST_ENABLE_BT = 5;
    List<NavigationPoi> tempList = new ArrayList<>();
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 12;
    private static final String MAP_KEY = "map_key";
    private CompassListener compassListener;
    /**
     * Last compass azimuth, read on each compass tick.
     */
    float rotate = 0;
    Graph graph;
    Polyline polyline = null;
    boolean isUserLocationOn = true;
    MapboxMap mapboxMap = null;
    /**
     * Static and true while a route is shown; it keeps writeCurrentLocation from overwriting the
     * route header, and onResume resets it.
     */
    static boolean isOnWay;
    /**
     * Maps a floor level to the route points on that floor, in path order; drawPath rebuilds it
     * and draws one polyline per key.
     */
    HashMap<Integer, List<LatLng>> latlngHashMap = new HashMap<>();
    @BindView(R.id.emty_view)
    View empty_view;
    /**
     * When false, the text watcher leaves the list empty on empty text; the route click and
     * onCancel lower it while they clear the field.
     */
    boolean addFlag = true;
    FloatingActionMenu materialDesignFAM;
    LinearLayout upLayout;
    /**
     * POIs whose type is "point"; refilled on each map load and used for search, shortcuts and the
     * graph.
     */
    private List<NavigationPoi> pointNavigationPois = new ArrayList<>();
    ExpandableListView expListView;
    @BindView(R.id.map_rotate)
    SwitchCompat mapRotate;
    @BindView(R.id.red_alert)
    TextView redAlertView;
    @BindView(R.id.gps_red_alert)
    TextView gpsRedAlert;
    @BindView(R.id.poi_red_alert)
    TextView poiRedAlert;
    ExpandableListAdapter listAdapter;
    EditText inputSearch;
    /**
     * Group currently open in the list, or -1 when none, so that only one group stays expanded.
     */
    private int lastExpandedPosition = -1;
    @BindView(R.id.cancel_button)
    Button cancelButton;
    NavigationPoi mallNavigationPoi;
    /**
     * currentFloor and defaultFloor hold floor levels, not list positions; floorIndex turns them
     * into positions.
     */
    private static int currentFloor;
    private static int defaultFloor;
    /**
     * Mirrors the rotate switch: true makes compass ticks turn the camera, false turns the user
     * marker instead.
     */
    boolean map = true;
    List<LatLng> polygonList = new ArrayList<>();
    NavigationPoi targetPoi;
    Button routeButton;
    /**
     * Node ids of the drawn route, starting with the position it was drawn from.
     */
    List<String> currentPathList = new ArrayList<>();
    /**
     * Markers added for the last route, kept so that drawPath can remove them before it draws
     * again.
     */
    List<Marker> pathMarkers = new ArrayList<>();
    CountDownTimer timer;
    /**
     * Static, so the accessible-only routing choice outlives this instance; loadGraph reads it.
     */
    private static boolean isAvailableForDisabledPerson = true;
    /**
     * Latest beacon position; null before the first scan result.
     */
    private LatLng currentLatLng;

    /**
     * Builds the intent that opens this screen and puts the given key under the same text as
     * MAP_KEY.
     */
    public static Intent newIntent(Context c, String mapKey) {
        Intent i = new Intent(c, PoiActivity.class);
        i.putExtra("map_key", mapKey);
        return i;
    }

    /**
     * Binds the views and builds the scan manager, then sets everything up from the POI singleton.
     * If the singleton holds no data the activity finishes, leaving mapView, compassListener and
     * the venue null, and the lifecycle methods check for that. If the scan manager fails to
     * build, the error is only printed and poiScanManager stays null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        ButterKnife.bind(this);
        try {
            AppData appData = AppData.getInstance(this);
            poiScanManager = new PoiScanManager.Builder(this, appData.getSecret(), appData.getUniqueId()).build();
        } catch (IllegalPoiArgumentException e) {
            e.printStackTrace();
        }
        materialDesignFAM = findViewById(R.id.material_design_android_floating_action_menu);

        final PoiResponse poiResponse = PoiResponse.getInstance();
        tempList = poiResponse.getData();
        if (!tempList.isEmpty()) {

            // The venue is the first entry as received, taken before the list is sorted by title
            // below.
            mallNavigationPoi = tempList.get(0);

            // One mini button per floor, labelled with its level; a click makes that level both
            // current and default and reloads the map, which recentres on it.
            for (final Floor floor : mallNavigationPoi.getMap().getFloors()) {
                FloatingActionButton fabin = new FloatingActionButton(this);
                fabin.setLabelText("" + floor.getTitle());
                fabin.setGravity(Gravity.CENTER);
                fabin.setTextColor(Color.WHITE);
                fabin.setTypeface(Typeface.DEFAULT_BOLD);
                fabin.setText("" + floor.getLevel());
                fabin.setButtonSize(FloatingActionButton.SIZE_MINI);

                fabin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentFloor = floor.getLevel();
                        defaultFloor = floor.getLevel();
                        loadMap();
                        materialDesignFAM.close(true);

                    }
                });
                materialDesignFAM.addMenuButton(fabin);
            }
            // Both levels start at the venue's default floor.
            currentFloor = mallNavigationPoi.getMap().getProperties().getDefaultFloor();
            defaultFloor = mallNavigationPoi.getMap().getProperties().getDefaultFloor();
            compassListener = new CompassListener(PoiActivity.this);

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // View changes go through runOnUiThread, so they happen on the main thread whatever
            // thread calls the listener.
            PoiBleReceiver.setBleListener(
                    new PoiBleReceiver.BleListener() {
                        @Override
                        public void onClose() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    redAlertView.setVisibility(View.VISIBLE);
                                }
                            });

                        }

                        @Override
                        public void onOpen() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    redAlertView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });


            mapRotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    map = b;
                }
            });
            // Read once so the flag matches the switch before its first change.
            map = mapRotate.isChecked();

            compassListener.setActionListener(new CompassListener.ActionListener() {
                @Override
                public void onRotate(float azimuth) {
                    rotate = azimuth;
                }

                // Each tick refreshes the GPS alert. In rotate mode with following on, the camera
                // moves to the last beacon position with the compass bearing and the current
                // floor's zoom over 1000 ms, and the marker is drawn unrotated because the map
                // itself turns. Otherwise the map keeps its bearing and the marker turns by the
                // azimuth.
                @Override
                public void onTick(int i) {
                    getGpsStatus();
                    if (map) {
                        float mapBearing = rotate;
                        if (isUserLocationOn && mapboxMap != null) {
                            CameraPosition position = new CameraPosition.Builder()
                                    .target(currentLatLng) // Sets the new camera position
                                    .bearing(mapBearing) // Rotate the bearing
                                    .zoom(mallNavigationPoi.getMap().getFloors().get(floorIndex(currentFloor)).getProperties().getZoomLevel())
                                    .build(); // Creates a CameraPosition from the builder

                            mapboxMap.animateCamera(CameraUpdateFactory
                                    .newCameraPosition(position), 1000);
                        }
                        rotateView(0);
                    } else {
                        rotateView(rotate);
                    }
                }


            });

            // Mapbox receives the venue's access token before the map view is used below.
            Mapbox.getInstance(this, mallNavigationPoi.getMap().getAccessToken());
            // Runs the icon's click handler once at start.
            disabledView.performClick();
            expListView = findViewById(R.id.lvExp);
            routeButton = findViewById(R.id.route);


            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {

                    // Collapsing the previously open group when another one opens keeps a single
                    // group open.
                    if (lastExpandedPosition != -1
                            && lastExpandedPosition != groupPosition) {
                        expListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });
            // The group indicator starts 100 px in from the right edge; on a screen 1080 px wide
            // its bounds start at 980.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            expListView.setIndicatorBounds(width - 100, 0);
            listAdapter = new ExpandableListAdapter(this, objectList);

            // setting list adapter
            expListView.setAdapter(listAdapter);
            empty_view.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            mapView = findViewById(R.id.mapView);
            inputSearch = findViewById(R.id.input_ed);
            upLayout = findViewById(R.id.up_layout);


            // The MapView receives the activity's onCreate before any map is loaded into it.
            mapView.onCreate(savedInstanceState);

            // Fills the shared id lookup that routing, the scan listener and drawPath use to turn
            // ids back into POIs; for equal ids the last POI wins.
            for (NavigationPoi object : tempList) {
                NavigationPoi.getPoiObjectHashMap().put(object.getId(), object);
            }
            // Sorting by title also orders pointNavigationPois, which loadMap fills from this
            // list, and so the search results.
            Collections.sort(tempList, new Comparator<NavigationPoi>() {
                @Override
                public int compare(NavigationPoi poiObject, NavigationPoi t1) {
                    return poiObject.getTitle().compareTo(t1.getTitle());
                }
            });

            // loadMap runs after the lookup is filled, so the map-ready callback can resolve ids.
            loadMap();
            // The first touch opens the list overlay and appends every visible point; returning
            // false leaves the touch to the field, so it still takes focus.
            inputSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (empty_view.getVisibility() == View.GONE) {
                        empty_view.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);

                        for (NavigationPoi object : pointNavigationPois) {
                            isOnList("", object);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });

        } else {
            finish();
        }
    }

    /**
     * Shows gpsRedAlert while the GPS provider is off; any error from the location manager is only
     * printed.
     */
    void getGpsStatus() {
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsRedAlert.setVisibility(View.GONE);
            } else {
                gpsRedAlert.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also receives the Bluetooth enable result that openBle requests; nothing is done with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A not-enabled error from the scanner is printed, and scanning is not retried.
     */
    private void startScan() {
        try {
            poiScanManager.startScan();
        } catch (PoiNotEnabledException e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android M on, coarse location must be granted at run time. If it is already held,
     * scanning starts at once; otherwise the answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void askLocationPermission() {
        int hasLocationPermission = PoiActivity.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_COARSE_LOCATION);
        } else {
            startScan();
        }
    }

    /**
     * A grant starts scanning; a denial, or a cancelled request with an empty result array, closes
     * the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    finish();
                }
                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Clears the route flag, and resumes the map and compass only when setup got past the
     * empty-data check.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnWay = false;
        if (mallNavigationPoi != null) {
            mapView.onResume();
            compassListener.onResume();
        }

    }

    /**
     * Sets the style built from the venue map id and finishes setup once the map is ready. It runs
     * again after each floor button, so the ready callback clears and refills its lists, resets
     * addFlag and registers its listeners again each time. The point list, the scanner listener
     * and the scan itself start only once the map exists.
     */
    void loadMap() {

        mapView.setStyleUrl("http://style-helper.example/v1/tr/misc/helper/?url=mapbox://" + mallNavigationPoi.getMap().getId());
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap mapboxMap) {

                // Stored so that compass ticks and the route code can reach the map.
                PoiActivity.this.mapboxMap = mapboxMap;
                mapboxMap.getUiSettings().setCompassEnabled(true);
                mapboxMap.getUiSettings().setCompassGravity(Gravity.CENTER_HORIZONTAL);
                markerHelper = new MarkerHelper(PoiActivity.this, mapboxMap);


                // Floors are sorted by level. currentFloor and defaultFloor hold levels, which
                // floorIndex looks up in this list.
                Collections.sort(mallNavigationPoi.getMap().getFloors(), new Comparator<Floor>() {
                    @Override
                    public int compare(Floor o1, Floor o2) {
                        return o1.getLevel() - o2.getLevel();
                    }
                });

                // Zoom limits come from the default floor and are stored as strings; a parse or
                // lookup failure is printed and leaves the limits unchanged.
                try {
                    mapboxMap.setMaxZoomPreference(Double.parseDouble(mallNavigationPoi.getMap().getFloors().get(floorIndex(defaultFloor)).getProperties().getMaxZoomLevel()));
                    mapboxMap.setMinZoomPreference(Double.parseDouble(mallNavigationPoi.getMap().getFloors().get(floorIndex(defaultFloor)).getProperties().getMinZoomLevel()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emptied first, since a floor button loads the map again.
                pointNavigationPois.clear();
                for (NavigationPoi object : tempList) {
                    if (object.getType().equals("point")) {
                        pointNavigationPois.add(object);

                    }
                }
                // Zero alpha and a transparent tint hide the accuracy circle around the location
                // view.
                mapboxMap.getMyLocationViewSettings().setAccuracyAlpha(0);
                mapboxMap.getMyLocationViewSettings().setAccuracyTintColor(0);
                // Bearing tracking follows the compass, and gestures do not switch tracking off.
                mapboxMap.getTrackingSettings().setMyBearingTrackingMode(MyBearingTracking.COMPASS);
                mapboxMap.getTrackingSettings().setDismissAllTrackingOnGesture(false);
                addFlag = true;

                // The camera starts at the default floor's centre and zoom, with north up.
                CameraPosition position = new CameraPosition.Builder()
                        .bearing(0.0) // Rotate the bearing
                        .target(mallNavigationPoi.getMap().getFloors().get(floorIndex(defaultFloor)).getProperties().getLatLong())
                        .zoom(mallNavigationPoi.getMap().getFloors().get(floorIndex(defaultFloor)).getProperties().getZoomLevel())
                        .build(); // Creates a CameraPosition from the builder

                mapboxMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(position), 1000);

                // Tapping a row's button routes to that row. With a known position it builds the
                // graph, hides the overlay, routes, and clears the search through onCancel;
                // without one it shows poiRedAlert. addFlag is held false meanwhile so the watcher
                // does not refill the list.
                listAdapter.setClickListener(new ExpandableListAdapter.ChildButtonClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        addFlag = false;
                        try {
                            if (currentPoi != null) {
                                loadGraph();
                                poiRedAlert.setVisibility(View.GONE);
                                empty_view.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.GONE);
                                getPathByPoint(position);
                                listAdapter.notifyDataSetChanged();
                                onCancel(null);
                                addFlag = true;
                            } else {
                                poiRedAlert.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Every text change rebuilds the list. Non-empty text keeps the points whose
                // titles contain it, ignoring case; empty text lists every visible point, but only
                // while addFlag is true. Typing "wc" keeps titles containing "WC" or "wc".
                inputSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        LogUtil.logDebug(TAG, "onTextChanged  called :" + cs+"  "+addFlag, 15);
                        objectList.clear();
                        // When user changed the Text
                        if (cs.length() == 0) {
                            if (addFlag) {
                                for (NavigationPoi object : pointNavigationPois) {
                                    isOnList("", object);
                                }
                            }
                        } else {
                            for (NavigationPoi object : pointNavigationPois) {
                                isOnList(cs, object);
                            }
                        }

                        listAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }
                });

                // Marks the venue location; later beacon positions are passed to
                // markerHelper.setPosition.
                markerHelper.addMarker(mallNavigationPoi.getLocation().getGeometry().getLatLong());

                poiScanManager.setPoiResponseListener(new PoiScanManager.PoiResponseListener() {
                    @Override
                    public void onResponse(String s) {

                    }

                    @Override
                    public void onFail(String s) {

                    }

                    // Acts only when the id lookup is filled and the result has data; the id of
                    // the first entry in the first row names the current POI. Reaching the target
                    // ends the route and removes the stored line.
                    @Override
                    public void onPoiLocation(LocationPoi location) {
                        if (!NavigationPoi.getPoiObjectHashMap().isEmpty() && location.getData().length > 0) {
                            currentPoi = NavigationPoi.getPoiObjectHashMap().get(location.getData()[0][0].getId());
                            if (currentPoi.equals(targetPoi)) {
                                isOnWay = false;
                                if (polyline != null)
                                    mapboxMap.removePolyline(polyline);
                                targetPoi = null;
                            }
                            // Shows the bearing between the third and fourth points of the current path
                            if (!currentPathList.isEmpty() && currentPathList.size() > 3) {

                                int a = 2;
                                int b = 3;
                                LatLng latLngA = NavigationPoi.getPoiObjectHashMap().get(currentPathList.get(a)).getLocation().getGeometry().getLatLong();
                                LatLng latLngB = NavigationPoi.getPoiObjectHashMap().get(currentPathList.get(b)).getLocation().getGeometry().getLatLong();


                                // Initial great-circle bearing from point A to B: atan2 gives
                                // degrees in (-180, 180], which are normalised to [0, 360) and
                                // then subtracted from 360. For example, -90 becomes 270 and then
                                // 90, and 0 becomes 360.
                                double latiA = Math.toRadians(latLngA.getLatitude());
                                double lonA = Math.toRadians(latLngA.getLongitude());
                                double latiB = Math.toRadians(latLngB.getLatitude());
                                double lonB = Math.toRadians(latLngB.getLongitude());
                                double longDiff = lonB - lonA;
                                double y = Math.sin(longDiff) * Math.cos(latiB);
                                double x = Math.cos(latiA) * Math.sin(latiB) - Math.sin(latiA)
                                        * Math.cos(latiB) * Math.cos(longDiff);

                                double bearing = Math.toDegrees(Math.atan2(y, x));
                                bearing = (360 - ((bearing + 360) % 360));
                                Toast.makeText(PoiActivity.this, "" + bearing, Toast.LENGTH_SHORT).show();

                            }
                            // The header is updated and, if a target remains, the route is redrawn
                            // from the new current POI before the floor and position change.
                            writeCurrentLocation();
                            if (targetPoi != null) {
                                drawPath();

                            }
                            // Updated after drawing. The next compass tick uses this floor for its
                            // zoom and currentLatLng as its camera target.
                            currentFloor = currentPoi.getLocation().getProperty().getFloorLevel();
                            currentLatLng = currentPoi.getLocation().getGeometry().getLatLong();
                            markerHelper.setPosition(currentLatLng);


                        }
                    }
                });

                // Scanning starts only after the map, marker helper and scan listener are in
                // place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askLocationPermission();
                } else {
                    startScan();
                }


            }
        });


    }


    /**
     * Turns a floor level into its position in the venue's floor list, which loadMap keeps sorted
     * by level.
     */
    private int floorIndex(int level) {
        return PoiMap.floorIndex(mallNavigationPoi.getMap().getFloors(), level);
    }

    /**
     * While a route is shown the route header stays; otherwise the header names the current point.
     */
    private void writeCurrentLocation() {
        if (!isOnWay)
            poiName.setText(String.format("Bulunduğunuz Nokta: %s", currentPoi.getTitle()));

    }

    /**
     * Appends the point when it has navigation properties, its trimmed title contains cs ignoring
     * case, and it is marked visible on the list. An empty cs matches every title. Any exception,
     * such as one from a null title, is printed and the point is skipped.
     */
    private void isOnList(CharSequence cs, NavigationPoi object) {
        try {

            if (object.getNavigation() != null && object.getNavigation().getProperties() != null) {
                if (object.getTitle().trim().toLowerCase(Locale.getDefault()).contains(cs.toString().toLowerCase(Locale.getDefault()))) {
                    if (object.getNavigation().getProperties().isVisibleOnList()) {
                        // Position 0 is drawn as the shortcut header, so the first hit goes in twice.
                        if (objectList.isEmpty()) objectList.add(object);
                        objectList.add(object);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a closed triangle, with the first point repeated to close it, keeps it in polygonList
     * and draws it filled red.
     */
    private void drawPolygon(MapboxMap mapboxMap) {
        List<LatLng> polygon = new ArrayList<>();
        polygon.add(new LatLng(41.31775035, 28.27627454));
        polygon.add(new LatLng(41.31670145, 28.27625494));
        polygon.add(new LatLng(41.31792055, 28.27511434));
        polygon.add(new LatLng(41.31775035, 28.27627454));

        polygonList = polygon;
        mapboxMap.addPolygon(new PolygonOptions()
                .addAll(polygon)
                .fillColor(Color.RED));
    }

    /**
     * Rotates the user marker by r degrees once the map and helper exist; ticks that arrive before
     * loadMap's callback do nothing.
     */
    private void rotateView(float r) {
        if (mapboxMap != null && markerHelper != null) {
            markerHelper.rotateMarker(r);
        }

    }


    /**
     * Among points whose trimmed title matches the chosen row, picks the one whose shortest path
     * from currentPoi costs least, ignoring costs of 1 or below. If none qualifies, the row itself
     * stays the target. Needs graph and currentPoi set. Costs of 12, 0.5 and 7 select the point
     * costing 7.
     */
    private void getPathByPoint(int position) {
        targetPoi = objectList.get(position);
        List<NavigationPoi> selectedNavigationPoiList = new ArrayList<>();
        for (NavigationPoi p : pointNavigationPois) {
            if (targetPoi.getTitle().trim().equals(p.getTitle().trim())) {
                selectedNavigationPoiList.add(p);

            }
        }
        // Starting bound; only a cost below it can be picked.
        double mc = 1000000;
        NavigationPoi selected = targetPoi;
        for (NavigationPoi p : selectedNavigationPoiList) {
            graph.getShortestPath(currentPoi.getId(), p.getId());
            if (graph.getCost() < mc && graph.getCost() > 1) {
                mc = graph.getCost();
                selected = p;
            }
        }
        targetPoi = selected;

        drawPath();
    }


    /**
     * Marks a route as active, removes the old lines and route markers, then fetches the shortest
     * path and draws it. The current id is appended and the list reversed, so a returned [X, Y]
     * becomes [current, Y, X]. Points are grouped by floor level and each floor gets one polyline
     * 3 px wide; polyline keeps the last one drawn.
     */
    private void drawPath() {
        latlngHashMap.clear();
        routeButton.setVisibility(View.VISIBLE);
        isOnWay = true;
        // All existing lines, and the markers of the route drawn before, are removed before the
        // new route is drawn.
        for (Polyline polyline : mapboxMap.getPolylines()) {
            mapboxMap.removePolyline(polyline);
        }
        for (Marker marker : pathMarkers) {
            mapboxMap.removeMarker(marker);
        }
        List<String> pathList = graph.getShortestPath(currentPoi.getId(), targetPoi.getId());
        pathList.add(currentPoi.getId());

        Collections.reverse(pathList);
        currentPathList = pathList;
        // The floor title is looked up by the target's level.
        int l = targetPoi.getLocation().getProperty().getFloorLevel();
        poiName.setText("Rota :" + currentPoi.getTitle() + "--> " + targetPoi.getTitle() + "  " + mallNavigationPoi.getMap().getFloors().get(floorIndex(l)).getTitle());
        List<MarkerOptions> markers = new ArrayList<>();
        // Each node becomes a marker titled with its position; indexOf returns the first match, so
        // a repeated id reuses its first number.
        for (String s : pathList) {
            NavigationPoi object = NavigationPoi.getPoiObjectHashMap().get(s);
            int k = object.getLocation().getProperty().getFloorLevel();
            markers.add(new MarkerOptions().position(object.getLocation().getGeometry().getLatLong()).title("" + pathList.indexOf(s)));
            if (latlngHashMap.containsKey(k)) {
                latlngHashMap.get(k).add(object.getLocation().getGeometry().getLatLong());
                mapboxMap.addMarkers(new ArrayList<MarkerOptions>());
            } else {
                latlngHashMap.put(k, new ArrayList<LatLng>());
                latlngHashMap.get(k).add(object.getLocation().getGeometry().getLatLong());
            }

        }

        if (mapboxMap != null) {
            pathMarkers = mapboxMap.addMarkers(markers);
            // HashMap key order decides which floor's line ends up in polyline, which is the line
            // removed on arrival.
            for (int i : latlngHashMap.keySet()) {
                polyline = mapboxMap.addPolyline(new PolylineOptions()
                        .addAll(latlngHashMap.get(i))
                        .color(Color.parseColor("#3bb2d0"))
                        .width(3));
            }
        }


    }


    /**
     * Builds a fresh graph from the point POIs: each one becomes a vertex listing its segments as
     * neighbour id and weight. With the accessibility filter on, only segments marked available
     * for disabled people are kept. Points without segments still get an entry with an empty list.
     */
    private void loadGraph() {
        graph = new Graph();

        for (NavigationPoi p : pointNavigationPois) {
            List<Vertex> vertexList = new ArrayList<>();
            if (p.getNavigation() != null && p.getNavigation().getSegments() != null && p.getNavigation().getSegments().length > 0) {
                for (Segments s : p.getNavigation().getSegments()) {
                    if (isAvailableForDisabledPerson) {
                        if (s.isAvailableForDisabledPerson()) {
                            vertexList.add(new Vertex(s.getId(), Double.valueOf(s.getWeight())));
                        }
                    } else
                        vertexList.add(new Vertex(s.getId(), Double.valueOf(s.getWeight())));

                }
            }
            graph.addVertex(p.getId(), vertexList);

        }

    }

    /**
     * Pauses the map and compass only after full setup, and cancels any pending timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mallNavigationPoi != null) {
            mapView.onPause();
            compassListener.onPause();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Back first closes an open search overlay through the cancel button.
     */
    @Override
    public void onBackPressed() {
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Also switches scanning off through the scan manager's settings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mallNavigationPoi != null) {
            mapView.onDestroy();
            poiScanManager.getSettings().setEnabled(false);
        }
    }


    /**
     * Toggles the shortcut panel.
     */
    public void sc(View view) {
        if (upLayout.getVisibility() == View.GONE)
            upLayout.setVisibility(View.VISIBLE);
        else
            upLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the search overlay and its cancel button, clears the field, and hides the keyboard if
     * a view has focus.
     */
    public void onCancel(View view) {

        empty_view.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // addFlag must be false while the text is cleared, so that the watcher sees empty text
        // and leaves the list empty instead of refilling it; erasing the text later lists all again.
        addFlag = false;
        inputSearch.setText("");
        addFlag = true;
        View x = PoiActivity.this.getCurrentFocus();
        if (x != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(x.getWindowToken(), 0);
        }
    }

    /**
     * Toggles camera following on compass ticks; the icon is greyed while following is off.
     */
    public void onUserLocation(View view) {

        ImageView imageView = (ImageView) view;

        if (isUserLocationOn) {
            isUserLocationOn = false;
            imageView.setColorFilter(Color.GRAY);
        } else {
            isUserLocationOn = true;
            imageView.clearColorFilter();
        }

    }

    /**
     * Toggles the accessible-only filter, greying the icon while it is off; the change applies
     * from the next loadGraph.
     */
    public void onDisableIcon(View view) {
        ImageView imageView = (ImageView) view;

        if (isAvailableForDisabledPerson) {
            isAvailableForDisabledPerson = false;
            imageView.setColorFilter(Color.GRAY);
        } else {
            isAvailableForDisabledPerson = true;
            imageView.clearColorFilter();
        }

    }

    /**
     * Picks a keyword from the tapped icon, collects the points whose point type contains it, and
     * routes to the cheapest point sharing the first match's title. Needs a known position and a
     * map; otherwise it shows poiRedAlert. Either way the list is cleared and the panel closed
     * afterwards.
     */
    public void onShortCuts(View view) {
        String keyWord = "ASAN";
        int id = view.getId();
        if (id == R.id.img_elevator) {//liftler
            keyWord = "elevator";
        } else if (id == R.id.img_man_wc) {//tuvaletler
            keyWord = "wc";
        } else if (id == R.id.img_woman_wc) {//tuvaletler
            keyWord = "wc";
        }


        loadGraph();
        objectList.clear();
        for (NavigationPoi object : pointNavigationPois) {
            if (object.getFilters().getPointType().contains(keyWord)) {
                objectList.add(object);
            }
        }
        if (currentPoi != null && mapboxMap != null) {
            poiRedAlert.setVisibility(View.GONE);
            if (!objectList.isEmpty()) {
                getPathByPoint(0);
            }
        } else {
            poiRedAlert.setVisibility(View.VISIBLE);
        }
        objectList.clear();
        upLayout.setVisibility(View.GONE);
    }


    /**
     * Asks the system to turn Bluetooth on; the answer reaches onActivityResult with
     * REQUEST_ENABLE_BT.
     */
    public void openBle(View view) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BT);
    }

    /**
     * Opens the system location settings so that GPS can be turned on.
     */
    public void openGps(View view) {
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callGPSSettingIntent);
    }

    /**
     * Ends the route: the header goes back to the current point, the target is cleared, all lines
     * are removed, and the tapped button is hidden.
     */
    public void onCleanRoute(View view) {
        isOnWay = false;
        writeCurrentLocation();
        targetPoi = null;
        for (Polyline polyline : mapboxMap.getPolylines()) {
            mapboxMap.removePolyline(polyline);
        }
        view.setVisibility(View.GONE);
    }
}
