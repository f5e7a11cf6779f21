/*
 * Builds an indoor navigation map screen for a venue from the POI list held by the PoiResponse
 * singleton, and does nothing when that list is empty. The first entry supplies the map settings,
 * and every entry is registered by id. Entries of type "point" are kept sorted by title and feed
 * the search list, the shortcuts and the routing graph. Beacon location updates from
 * PoiLocationManager set currentPoi, currentLatLng and currentFloor, and compass callbacks either
 * turn the camera or rotate the user marker. Routes are built in three steps: loadGraph builds the
 * graph, getPathByPoint picks the cheapest matching target, and drawPath draws one line per floor.
 * The host must forward onResume, onPause, onDestroy and onBackPressed.
 */
package symetia.com.poinavigationsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.github.clans.fab.FloatingActionButton;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.symetia.poiutil.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import symetia.com.poinavigationsdk.beacons.receivers.PoiBleReceiver;
import symetia.com.poinavigationsdk.burst.Graph;
import symetia.com.poinavigationsdk.burst.Vertex;
import symetia.com.poinavigationsdk.databinding.MapLayoutBinding;
import symetia.com.poinavigationsdk.listeners.CompassListener;
import symetia.com.poinavigationsdk.model.Floor;
import symetia.com.poinavigationsdk.model.NavigationPoi;
import symetia.com.poinavigationsdk.model.PoiLocationManager;
import symetia.com.poinavigationsdk.model.PoiResponse;
import symetia.com.poinavigationsdk.model.Segments;
import symetia.com.poinavigationsdk.ui.MarkerHelper;
import symetia.com.poinavigationsdk.utils.MapUtils;

public class PoiMap {

    private static final String TAG = "PoiMap";
    private Activity mActivity;
    private MapLayoutBinding rootBind;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    /**
     * Position in the floor list that addFloorButtons sorts; initMap centres and limits the camera
     * with this floor, and floor buttons change it.
     */
    private int defaultFloor = 0;
    private Graph graph;
    private static final String POINT = "point";
    /**
     * Position in the same sorted floor list; it sets the zoom level and the compass map angle,
     * and location updates and floor buttons change it.
     */
    private int currentFloor = 0;
    /**
     * Rows of the expandable search list; the adapter wraps this same list, and group positions
     * from clicks index into it.
     */
    private List<NavigationPoi> objectList = new ArrayList<>();
    /**
     * Every POI from the response; element 0 is treated as the venue and supplies its map data.
     */
    private List<NavigationPoi> tempList = new ArrayList<>();
    private PoiLocationManager poiLocationManager;
    private LocationManager locationManager;
    private ViewDataBinding binding;
    private NavigationPoi currentPoi;
    private NavigationPoi targetPoi;
    private NavigationPoi mallNavigationPoi;
    private CompassListener compassListener;
    private float rotate = 0;
    private LatLng currentLatLng;
    /**
     * Stays null until the asynchronous map load reaches initMap, so callbacks that can fire
     * earlier check it first.
     */
    private MapboxMap mapboxMap = null;
    /**
     * Helper for the user position marker; it is replaced when the map reloads and when a route is
     * drawn.
     */
    private MarkerHelper markerHelper;
    private MarkerHelper startHelper;
    private MarkerHelper targetMarkerHelper;
    /**
     * Floor level mapped to the ordered route points on that level; drawPath rebuilds it on each
     * call.
     */
    private HashMap<Integer, List<LatLng>> latlngHashMap = new HashMap<>();
    /**
     * While false, clearing the search text empties the list without filling it again with every
     * visible point.
     */
    private boolean addFlag = true;
    /**
     * POIs whose type is "point", sorted by title; they are the vertices of the routing graph and
     * the entries for search and shortcuts.
     */
    private List<NavigationPoi> pointNavigationPois = new ArrayList<>();

    /**
     * The setup order matters: Mapbox gets its token before the layout holding the MapView is
     * inflated, and the views and compass exist before listeners are attached to them. The map is
     * loaded last.
     */
    public PoiMap(Activity mActivity, Bundle savedInstanceState) {


        this.mActivity = mActivity;
        locationManager = (LocationManager) this.mActivity.getSystemService(Context.LOCATION_SERVICE);

        PoiResponse poiResponse = PoiResponse.getInstance();
        tempList = poiResponse.getData();

        tempList = poiResponse.getData();

        if (!tempList.isEmpty()) {

            mallNavigationPoi = tempList.get(0);

            for (NavigationPoi object : tempList) {
                // Every POI, not only points, goes into the shared id map, so drawPath can turn
                // the ids of a graph path back into objects.
                NavigationPoi.getPoiObjectHashMap().put(object.getId(), object);
                if (object.getType().equals(POINT)) {
                    pointNavigationPois.add(object);
                }

            }

            // Mapbox must be initialised with the access token before initViewState inflates the
            // MapView.
            Mapbox.getInstance(mActivity, mallNavigationPoi.getMap().getAccessToken());

            // Case-sensitive String.compareTo, so uppercase titles sort before lowercase ones, for
            // example "Zara" before "apple".
            Collections.sort(pointNavigationPois, new Comparator<NavigationPoi>() {
                @Override
                public int compare(NavigationPoi o1, NavigationPoi o2) {

                    return (o1.getTitle().compareTo(o2.getTitle()));
                }
            });

            // Creates rootBind, listAdapter, expListView and compassListener; each step below
            // depends on them.
            initViewState(mActivity);

            // Passes the saved state to the MapView lifecycle, which the MapView needs before it
            // can be used.
            rootBind.map.mapView.onCreate(savedInstanceState);

            setBluetoothStateListener(mActivity, rootBind);


            // child button clicks
            listAdapter.setClickListener(new ExpandableListAdapter.ChildButtonClickListener() {

                @Override
                public void onClick(final View v, int groupPosition) {

                    int id = v.getId();

                    // Clears every annotation first; both branches then draw their own markers.
                    mapboxMap.clear();

                    // The route button builds a path, and the other child button only moves the
                    // camera to the POI.
                    if (id == R.id.buraya_git_btn) {

                        createRoute(groupPosition);

                    } else {

                        goPoiLocation(groupPosition, mActivity);

                    }
                }
            });


            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapses the last recorded group when a different one opens. Because the
                    // field starts at 1, opening group 0 first collapses group 1 and then records
                    // 0.
                    if (lastExpandedPosition >= 0) {
                        if (groupPosition != lastExpandedPosition) {
                            expListView.collapseGroup(lastExpandedPosition);
                            lastExpandedPosition = groupPosition;
                        }
                    }
                }
            });


            // Must run before loadMap: it sorts the floors and sets defaultFloor, and initMap
            // reads that value.
            addFloorButtons(mActivity);

            initCompass();
            listenEditTextInputs();

            listenPoi(mActivity);

            // Asynchronous; mapboxMap stays null until the map is ready.
            loadMap();

        }
    }


    private void listenPoi(final Activity mActivity) {


        // Each found POI becomes the user's position, and its floor becomes the current floor.
        poiLocationManager = new PoiLocationManager(mActivity, new PoiLocationManager.LocationListener() {
            @Override
            public void onPoiFound(NavigationPoi poi) {
                currentPoi = poi;
                currentLatLng = poi.getLocation().getGeometry().getLatLong();

                // currentFloor is a position in the floor list that addFloorButtons sorted by
                // descending level, so the level is looked up there.
                currentFloor = floorIndex(currentPoi.getLocation().getProperty().getFloorLevel());

                if (compassListener != null) {
                    // Gives the compass the current floor's map rotation angle.
                    Floor floor = mallNavigationPoi.getMap().getFloors().get(currentFloor);
                    compassListener.setMapAngle(floor.getMapRotateAngle());
                }

                // Follows the user on the map only while the user-location toggle is active.
                if (rootBind.sideLayout.userLocationIcon.isActivated())
                    goUserLocation(mapboxMap);

                // The title replaces the label only while no route target exists, so a drawn route
                // keeps its "start > target" text.
                if (currentPoi != null && targetPoi == null)
                    rootBind.currentLocation.setText(currentPoi.getTitle());


            }
        });

        poiLocationManager.start();
    }


    /**
     * Called on every compass tick, so the GPS alert follows the provider state. Any exception is
     * printed and leaves the alert as it was.
     */
    @SuppressLint("MissingPermission")
    private void getGpsStatus() {
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                rootBind.gpsRedAlert.setVisibility(View.GONE);
            else
                rootBind.gpsRedAlert.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel button's visibility also works as the "search open" flag, which onBackPressed and
     * the input touch listener read.
     */
    private void showView(int visibility) {
        rootBind.nodeLayout.cancelButton.setVisibility(visibility);
        rootBind.nodeLayout.empty.setVisibility(visibility);
    }

    /**
     * Runs at construction and again after each floor button click; each run calls initMap, which
     * re-centres the camera on defaultFloor.
     */
    private void loadMap() {

        rootBind.map.mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final MapboxMap mapboxMap) {

                // Starts with tracking off; goUserLocation turns it on later when the map-control
                // toggle is active.
                MapUtils.disableTracking(mapboxMap);

                mapboxMap.getUiSettings().setCompassEnabled(false);
                mapboxMap.getUiSettings().setLogoEnabled(false);
                mapboxMap.getUiSettings().setAttributionEnabled(false);

                mapboxMap.setOnCameraChangeListener(new MapboxMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {

                        float bearing = (float) position.bearing;


                    }
                });


                initMap(mapboxMap);

            }
        });

    }

    private void hideView() {
        showView(View.GONE);
    }

    /**
     * Moves the camera to the user at the current floor's zoom and keeps the marker at
     * currentLatLng.
     */
    private void goUserLocation(MapboxMap mapboxMap) {


        // Does nothing until initMap has run and created markerHelper.
        if (markerHelper == null)
            return;

        // Recreates the user marker when its view is gone, for example after mapboxMap.clear().
        if (markerHelper.getMarkerView() == null) {
            markerHelper = new MarkerHelper(mActivity, mapboxMap);
            markerHelper.addMarker(currentLatLng);
        }


        // The zoom comes from the current floor, not from the default floor that initMap uses.
        CameraPosition position = new CameraPosition.Builder()
                .target(currentLatLng)
                .zoom(mallNavigationPoi.getMap().getFloors().get(currentFloor).getProperties().getZoomLevel())
                .build();

        markerHelper.setPosition(currentLatLng);

        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 300);


        // Waits 500 ms, past the 300 ms camera animation. Then, if map control is on, it starts
        // tracking and resets the marker's rotation to 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootBind.sideLayout.mapControl.isActivated()) {
                    MapUtils.enableTracking(mapboxMap);
                    rotateMarker(0);
                }
            }
        }, 500);

    }

    /**
     * Group recorded by the expand listener for collapsing; it starts at 1.
     */
    private int lastExpandedPosition = 1;


    private void clearList() {
        objectList.clear();
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Centres the camera on the default floor's centre and zoom over 1 s, then applies that
     * floor's zoom limits.
     */
    private void initMap(MapboxMap mapboxMap) {

        CameraPosition position = new CameraPosition.Builder()
                .bearing(0.0)
                .target(mallNavigationPoi.getMap().getFloors().get(defaultFloor).getProperties().getLatLong())
                .zoom(mallNavigationPoi.getMap().getFloors().get(defaultFloor).getProperties().getZoomLevel())
                .build();

        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000);

        try {
            // The limits arrive as strings. If the maximum fails to parse, the exception is
            // printed and the minimum is not set either.
            mapboxMap.setMaxZoomPreference(Double.parseDouble(mallNavigationPoi.getMap().getFloors().get(defaultFloor).getProperties().getMaxZoomLevel()));
            mapboxMap.setMinZoomPreference(Double.parseDouble(mallNavigationPoi.getMap().getFloors().get(defaultFloor).getProperties().getMinZoomLevel()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored only after setup, so handlers that check mapboxMap for null leave it alone until
        // the camera is placed.
        this.mapboxMap = mapboxMap;

        if (markerHelper != null) {
        }

        // A new helper for the user marker, bound to this map instance.
        markerHelper = new MarkerHelper(mActivity, mapboxMap);


    }


    public ViewDataBinding getBinding() {
        return binding;
    }

    /**
     * @param groupPosition will locate from Objects
     *                      it could indetify the start and end locations to draw
     *                      locating points and drawing path.
     */
    private void getPathByPoint(int groupPosition) {
        // Any exception here, such as a missing current POI or a failed path lookup, cancels the
        // search and shows a warning dialog.
        try {

            Log.d(TAG, "getPathByPoint() called with: groupPosition = [" + groupPosition + "]");
            // Clears the earlier route before anything new is drawn; because this also removes the
            // user marker, it is added again below.
            mapboxMap.clear();

            if (targetMarkerHelper != null) {
                targetMarkerHelper.removeView();
                targetMarkerHelper = null;
            }


            /**
             * find the objects to show markers
             */
            markerHelper = new MarkerHelper(mActivity, mapboxMap);
            markerHelper.addMarker(currentLatLng);

            // The row the user chose; it stands for every point that shares its title.
            targetPoi = objectList.get(groupPosition);

            List<NavigationPoi> selectedNavigationPoiList = new ArrayList<>();

            // Gathers every point with the same trimmed title, for example several entries titled
            // "wc", so the nearest one can be chosen.
            for (NavigationPoi p : pointNavigationPois) {
                if (targetPoi.getTitle().trim().equals(p.getTitle().trim()))
                    selectedNavigationPoiList.add(p);
            }

            /**
             * find lowest distance target node
             * to draw from current node to end node
             */

            double x = 1000000;
            // Runs a shortest path to each candidate and keeps the lowest cost above 1. Candidates
            // costing 1 or less are skipped. For costs 12, 0 and 7 the cost-7 point wins; if none
            // qualifies, the chosen row stays the target.
            NavigationPoi selected = targetPoi;
            for (NavigationPoi p : selectedNavigationPoiList) {
                // The returned path is not used here; the cost is read from the graph after the
                // call.
                graph.getShortestPath(currentPoi.getId(), p.getId());

                if (graph.getCost() < x && graph.getCost() > 1) {
                    x = graph.getCost();
                    selected = p;
                }
            }

            targetPoi = selected;


            /**
             *  draw start and end marker views
             */
            startHelper = new MarkerHelper(mActivity, mapboxMap);
            startHelper.setIcon(R.drawable.start_green);
            startHelper.addMarker(currentPoi.getLocation().getGeometry().getLatLong());

            targetMarkerHelper = new MarkerHelper(mActivity, mapboxMap);
            targetMarkerHelper.setIcon(R.drawable.poi_red);
            targetMarkerHelper.addMarkerNotAnchor(targetPoi.getLocation().getGeometry().getLatLong());


            // Shows the button that calls removePath.
            rootBind.remove.setVisibility(View.VISIBLE);


            /**
             * draw shortest path to node by node
             * this method also helps the app
             * to find locations that are living on another level.
             */
            drawPath();

        } catch (Exception e) {
            onCancel();
            DialogUtil.showDialog(mActivity, "Uyarı", "Rota alınamadı", null, null).show();
            e.printStackTrace();

        }


    }


    private void rotateMarker(float rotate) {

        if (mapboxMap != null && markerHelper != null) {
            markerHelper.rotateMarker(rotate);
        }


    }


    /**
     * Draws the route from currentPoi to targetPoi as one polyline per floor level, with a marker
     * wherever the route changes level.
     */
    private void drawPath() {

        latlngHashMap.clear();


        Log.d(TAG, "drawPath() called");

        // Removes old polylines so a redraw does not stack lines.
        for (Polyline polyline : mapboxMap.getPolylines()) {
            mapboxMap.removePolyline(polyline);
        }


        List<String> pathList = graph.getShortestPath(currentPoi.getId(), targetPoi.getId());
        // Appending the start id and reversing the list puts the start first, so the loop walks
        // from the user outward.
        pathList.add(currentPoi.getId());

        Collections.reverse(pathList);
        int targetLevel = targetPoi.getLocation().getProperty().getFloorLevel();


        List<MarkerViewOptions> markers = new ArrayList<>();

        // Groups route points by level. The first point on a level not seen yet opens a new list;
        // if it is not the first point, a marker goes on the previous point. For levels 0, 0, 1,
        // level 0 gets two points, level 1 gets one, and an "up" marker sits on the second point.
        // A point on a level already seen is appended to that list.
        for (String path : pathList) {

            NavigationPoi object = NavigationPoi.getPoiObjectHashMap().get(path);
            int floor = object.getLocation().getProperty().getFloorLevel();

            if (latlngHashMap.containsKey(floor)) {
                latlngHashMap.get(floor).add(object.getLocation().getGeometry().getLatLong());

            } else {

                // The previous node is found with indexOf on this node's id.
                int previous = pathList.indexOf(path) - 1;

                if (previous > -1) {
                    String pa = pathList.get(previous);
                    NavigationPoi poi = NavigationPoi.getPoiObjectHashMap().get(pa);
                    Icon icon = IconFactory.getInstance(mActivity).fromResource(R.drawable.new_down);
                    // The default icon is new_down. It becomes new_up only when the new floor's
                    // level is higher than the previous node's level.
                    if (floor > poi.getLocation().getProperty().getFloorLevel()) {
                        icon = IconFactory.getInstance(mActivity).fromResource(R.drawable.new_up);
                    }
                    MarkerViewOptions markerViewOptions = new MarkerViewOptions().position(poi.getLocation().getGeometry().getLatLong());
                    markerViewOptions.icon(icon);
                    markers.add(markerViewOptions);
                }


                latlngHashMap.put(floor, new ArrayList<LatLng>());
                latlngHashMap.get(floor).add(object.getLocation().getGeometry().getLatLong());

            }


        }


        if (pathList.isEmpty()) {
            onCancel();
        }


        if (currentPoi != null && targetPoi != null) {

            // Turns the target's level into a sorted-list position to read the floor title; an
            // unknown level falls back to position 0. The label reads like "Gate > Cafe ( Ground /
            // 0 )".
            String targetPoiLevelName = mallNavigationPoi.getMap().getFloors().get(floorIndex(targetLevel)).getTitle();

            String text = currentPoi.getTitle() + " > " + targetPoi.getTitle() + " ( " + targetPoiLevelName +
                    " / " + targetLevel + " )";

            rootBind.currentLocation.setText(text);
        }


        if (mapboxMap != null) {
            // Draws every floor's line at once, each green and 5 wide, then adds all level-change
            // markers in one call.
            for (int i : latlngHashMap.keySet()) {
                mapboxMap.addPolyline(new PolylineOptions()
                        .addAll(latlngHashMap.get(i))
                        .color(Color.parseColor("#00AA00"))
                        .width(5));
            }

            mapboxMap.addMarkerViews(markers);
        }


    }

    /**
     * addFlag is lowered around setText("") so the text watcher empties the list without filling
     * it again. The keyboard is then hidden if a view has focus.
     */
    private void onCancel() {
        hideView();
        addFlag = false;
        rootBind.nodeLayout.inputEd.setText("");
        addFlag = true;

        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Returns false when the back press only closed the open search, and true when the host may
     * handle it.
     */
    public boolean onBackPressed() {
        boolean close = true;

        if (rootBind.nodeLayout.cancelButton.getVisibility() == View.VISIBLE) {
            onCancel();
            close = false;
        }
        return close;

    }

    public void onPause() {
        if (compassListener != null)
            compassListener.onPause();
    }

    /**
     * Stops beacon scanning; onResume starts it again.
     */
    public void onDestroy() {

        if (poiLocationManager != null)
            poiLocationManager.stopScan();


    }

    /**
     * Both services were already started during construction, and this restarts them after a
     * pause.
     */
    public void onResume() {
        if (compassListener != null) {
            compassListener.onResume();
        }

        if (poiLocationManager != null)
            poiLocationManager.start();
    }

    /**
     * loads graph to draw lines of nodes
     */
    private void loadGraph() {
        graph = new Graph();

        //list all vertices
        for (NavigationPoi p : pointNavigationPois) {
            List<Vertex> vertexList = new ArrayList<>();


            if (p.getNavigation() != null && p.getNavigation().getSegments() != null && p.getNavigation().getSegments().length > 0) {
                for (Segments s : p.getNavigation().getSegments()) {
                    //create path for wheel chair
                    if (rootBind.sideLayout.disableIcon.isActivated()) {
                        if (s.isAvailableForDisabledPerson())
                            vertexList.add(new Vertex(s.getId(), s.getWeight()));
                    } else {
                        vertexList.add(new Vertex(s.getId(), s.getWeight()));
                    }
                }
            }
            graph.addVertex(p.getId(), vertexList);
        }
    }


    /**
     * Public and taking a View so the layout can call it through the binding set in initViewState.
     */
    public void openBle(View view) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        view.getContext().startActivity(enableBtIntent);
    }


    public void openGps(View view) {
        Intent callGPSSettingIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        view.getContext().startActivity(callGPSSettingIntent);
    }


    /**
     * Flips the activated state; the side toggles store their on/off state this way.
     */
    private void switchView(View view) {
        if (view.isActivated())
            view.setActivated(false);
        else
            view.setActivated(true);
    }

    /**
     * Case-insensitive substring match on the trimmed title using the default locale, so empty
     * text matches every title. A POI is added only when it has navigation properties and is
     * marked visible on the list, and exceptions are printed per POI.
     */
    private void isOnList(CharSequence cs, NavigationPoi object) {

        try {
            if (object.getNavigation() != null && object.getNavigation().getProperties() != null && object.getTitle().trim().toLowerCase(Locale.getDefault()).contains(cs.toString().toLowerCase(Locale.getDefault()))) {
                if (object.getNavigation().getProperties().isVisibleOnList()) {
                    addPoiToList(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dropping targetPoi lets location updates write the plain title into the label again.
     * Clearing the map removes the route, so the user marker is added back.
     */
    public void removePath(View view) {
        targetPoi = null;
        mapboxMap.clear();
        markerHelper.addMarker(currentLatLng);
        view.setVisibility(View.GONE);
    }


    /**
     * Click handler bound into the layouts; instances hold no state of their own, so separate
     * copies behave the same.
     */
    public class ViewListener {


        public void onCancel(View view) {
            PoiMap.this.onCancel();
        }


        /**
         * The activated state is read before switchView flips it. An active map control stops
         * tracking, and an inactive one moves to the user; by the time goUserLocation's delayed
         * check runs, the toggle is already on.
         */
        public void onClick(View view) {

            if (view.getId() == rootBind.sideLayout.mapControl.getId()) {
                if (view.isActivated())
                    MapUtils.disableTracking(mapboxMap);
                else
                    goUserLocation(mapboxMap);
            }

            switchView(view);
        }


        public void onShortCuts(View view) {
            // The id decides the keyword, and both wc icons give "wc". Any other id leaves "",
            // which matches every point type.
            String keyWord = "";

            int id = view.getId();
            if (id == R.id.img_elevator) {
                keyWord = "elevator";
            } else if (id == R.id.img_man_wc) {
                keyWord = "wc";
            } else if (id == R.id.img_woman_wc) {
                keyWord = "wc";
            }

            loadGraph();

            for (NavigationPoi object : pointNavigationPois) {
                if (object.getFilters().getPointType().contains(keyWord)) {
                    addPoiToList(object);
                }
            }

            // Routes to the last list entry, the most recently added match, when a location and a
            // map exist.
            if (currentPoi != null && mapboxMap != null && !objectList.isEmpty())
                getPathByPoint(objectList.size() - 1);

            PoiMap.this.onCancel();

        }
    }

    private void addPoiToList(NavigationPoi poi) {

        if (objectList.size() == 0) {
            objectList.add(poi);

        }
        objectList.add(poi);
        // The adapter wraps objectList, so notifying redraws the rows from it.
        listAdapter.notifyDataSetChanged();
    }

    private void listenEditTextInputs() {

        // The first touch while the search is closed opens it and fills the list with every
        // visible point. Returning false lets the EditText still handle the touch.
        rootBind.nodeLayout.inputEd.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (rootBind.nodeLayout.cancelButton.getVisibility() == View.GONE) {

                            showView(View.VISIBLE);

                            for (NavigationPoi object : pointNavigationPois) {
                                isOnList("", object);
                            }

                        }
                        return false;
                    }
                });


        rootBind.nodeLayout.inputEd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Each change rebuilds the list from scratch and filters by the new text. Empty
                // text fills the list with every visible point only while addFlag is true.
                clearList();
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
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * Beacon receiver callbacks are posted to the UI thread before the alert view is changed.
     */
    private void setBluetoothStateListener(final Activity mActivity, final MapLayoutBinding rootBind) {
        PoiBleReceiver.setBleListener(new PoiBleReceiver.BleListener() {
            @Override
            public void onClose() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rootBind.redAlert.setVisibility(View.VISIBLE);
                    }
                });


            }

            @Override
            public void onOpen() {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rootBind.redAlert.setVisibility(View.GONE);
                    }
                });


            }
        });
    }

    /**
     * Needs compassListener from initViewState, which is why the constructor calls this after it.
     */
    private void initCompass() {
        compassListener.setActionListener(new CompassListener.ActionListener() {
            @Override
            public void onRotate(float azimuth) {
                rotate = azimuth;


                // With map control on, the camera turns to the compass azimuth and stays centred
                // on the user at the current floor's zoom.
                if (mapboxMap != null && rootBind.sideLayout.mapControl.isActivated()) {

                    Floor floor = mallNavigationPoi.getMap().getFloors().get(currentFloor);

                    Log.d(TAG, "onRotate() called with: route = [" + floor.getMapRotateAngle() + "]");

                    CameraPosition position = new CameraPosition.Builder()
                            .bearing((double) rotate)
                            .target(currentLatLng)
                            .zoom(floor.getProperties().getZoomLevel())
                            .build();
                    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                }


                // With map control off, the map keeps its bearing; the compass is given that
                // bearing and the marker turns instead.
                if (!rootBind.sideLayout.mapControl.isActivated()) {

                    if (mapboxMap != null)
                        compassListener.setMapRotate((int) mapboxMap.getCameraPosition().bearing);

                    rotateMarker(rotate);
                }

            }

            @Override
            public void onTick(int i) {
                // Each tick refreshes the GPS alert.
                getGpsStatus();

                if (markerHelper != null) {
                }
            }
        });


        compassListener.onResume();
    }


    private void addFloorButtons(Activity mActivity) {


        // Sorts the venue's shared floor list in place, so floorIndex, the floor buttons and every
        // get(currentFloor) see the same order.
        final List<Floor> floorList = mallNavigationPoi.getMap().getFloors();
        // Sorts the shared floor list in place, highest level first. currentFloor and defaultFloor
        // are positions in this sorted list, starting at the venue's default floor.
        Collections.sort(floorList, new Comparator<Floor>() {
            @Override
            public int compare(Floor o1, Floor o2) {
                return o2.getLevel() - o1.getLevel();
            }
        });
        // For levels -1, 0 and 2 the sorted order is 2, 0, -1, so a default level of 0 gives
        // position 1.
        defaultFloor = currentFloor = floorIndex(mallNavigationPoi.getMap().getProperties().getDefaultFloor());

        // One mini button per floor, showing the level number and labelled with the floor title.
        for (final Floor floor : floorList) {

            FloatingActionButton floatingActionButton = new FloatingActionButton(mActivity);

            floatingActionButton.setLabelText("" + floor.getTitle());
            floatingActionButton.setGravity(Gravity.CENTER);
            floatingActionButton.setBackgroundColor(Color.GREEN);
            floatingActionButton.setTextColor(Color.WHITE);
            floatingActionButton.setTypeface(Typeface.DEFAULT_BOLD);
            floatingActionButton.setText(String.format("%d", floor.getLevel()));
            floatingActionButton.setButtonSize(FloatingActionButton.SIZE_MINI);

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The floor's position in the same sorted list. Follow and tracking are turned
                    // off, and the map is reloaded so initMap centres on this floor.
                    currentFloor = mallNavigationPoi.getMap().getFloors().indexOf(floor);
                    rootBind.sideLayout.userLocationIcon.setActivated(false);
                    rootBind.sideLayout.mapControl.setActivated(false);

                    defaultFloor = currentFloor;

                    rootBind.famLayout.fam.close(true);

                    loadMap();
                }
            });

            rootBind.famLayout.fam.addMenuButton(floatingActionButton);

        }
    }

    private int floorIndex(int level) {
        return floorIndex(mallNavigationPoi.getMap().getFloors(), level);
    }

    /** The position of the floor with this level in the list, 0 when none has it. */
    static int floorIndex(List<Floor> floors, int level) {
        // Linear search that returns the first match. With floors 2, 0, -1, level -1 gives 2 and
        // level 5 gives 0, the top floor.
        for (int i = 0; i < floors.size(); i++) {
            if (floors.get(i).getLevel() == level)
                return i;
        }
        return 0;
    }

    /**
     * Puts a red marker on the chosen POI and flies there using the current floor's zoom.
     */
    private void goPoiLocation(int groupPosition, Activity mActivity) {

        if (markerHelper != null)
            markerHelper.removeView();
        NavigationPoi poi = objectList.get(groupPosition);

        // A local helper, so the field keeps pointing at the user marker helper whose view was
        // just removed.
        MarkerHelper markerHelper = new MarkerHelper(mActivity, mapboxMap);
        markerHelper.setIcon(R.drawable.poi_red);
        LatLng poLatLng = poi.getLocation().getGeometry().getLatLong();
        markerHelper.addMarker(poLatLng);


        CameraPosition position = new CameraPosition.Builder()
                .target(poLatLng)
                .zoom(mallNavigationPoi.getMap().getFloors().get(currentFloor).getProperties().getZoomLevel())
                .build();

        onCancel();
        // Turning off user follow stops location updates from pulling the camera back to the user.
        rootBind.sideLayout.userLocationIcon.setActivated(false);
        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000);

    }

    private void createRoute(int groupPosition) {
        // Cleared so text changes during route setup do not refill the list. onCancel sets it
        // back at the end, and so does the branch without a location.
        addFlag = false;

        try {
            // A route needs a known start, so without a location a dialog is shown instead.
            if (currentPoi != null) {
                loadGraph();

                hideView();
                getPathByPoint(groupPosition);
                addFlag = true;
                onCancel();

            } else {
                addFlag = true;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onCancel();
                    }
                };

                DialogUtil.showDialog(mActivity, "Uyarı", "Konumunuz bulnumadı", null, null).show();
                Log.d(TAG, "onClick: currentPoi  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViewState(Activity mActivity) {
        //findViews
        rootBind = MapLayoutBinding.inflate(LayoutInflater.from(mActivity));

        // Binds this object so the layout can call openBle, openGps and removePath.
        rootBind.setMaps(this);
        rootBind.nodeLayout.setMap(new ViewListener());
        rootBind.sideLayout.setListener(new ViewListener());

        // Starting state: follow the user, map tracking off, wheelchair routing off.
        rootBind.sideLayout.userLocationIcon.setActivated(true);
        rootBind.sideLayout.mapControl.setActivated(false);
        rootBind.sideLayout.disableIcon.setActivated(false);

        // Created here and wired later by initCompass.
        compassListener = new CompassListener(mActivity);

        // The adapter shares objectList, so list edits plus notifyDataSetChanged update the rows.
        listAdapter = new ExpandableListAdapter(mActivity, objectList);
        listAdapter.setListener(new ViewListener());

        expListView = rootBind.nodeLayout.lvExp;
        expListView.setAdapter(listAdapter);

        // The map's own style is used when set; otherwise a style address is built from the map
        // id.
        if (mallNavigationPoi.getMap().getStyleUrl() != null)
            rootBind.map.mapView.setStyleUrl(mallNavigationPoi.getMap().getStyleUrl());
        else
            rootBind.map.mapView.setStyleUrl("https://map-helper.example//v1/tr/misc/helper/?url=mapbox://" + mallNavigationPoi.getMap().getId());

        // The root binding, exposed through getBinding.
        binding = rootBind;
    }
}
