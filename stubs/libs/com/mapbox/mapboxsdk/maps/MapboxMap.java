// Stand-in for Mapbox's MapboxMap: keeps markers, polylines, polygons and the camera, and asks its MapView to redraw.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps annotations in lists and draws nothing itself; the settings objects only store values,
 * with no location layer or gestures behind them.
 */
public final class MapboxMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final TrackingSettings trackingSettings = new TrackingSettings();
    private final MyLocationViewSettings myLocationViewSettings = new MyLocationViewSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng()).zoom(0).bearing(0).build();
    private double minZoom = 0;
    private double maxZoom = 22;
    private OnCameraChangeListener onCameraChangeListener;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public TrackingSettings getTrackingSettings() {
        return trackingSettings;
    }

    public MyLocationViewSettings getMyLocationViewSettings() {
        return myLocationViewSettings;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0);
    }

    /**
     * Moves at once; the parts the update leaves unset stay as they were.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        CameraPosition p = update.getCameraPosition();
        double zoom = p.zoom < 0 ? camera.zoom : Math.max(minZoom, Math.min(maxZoom, p.zoom));
        camera = new CameraPosition.Builder()
                .target(p.target != null ? p.target : camera.target)
                .zoom(zoom)
                .bearing(p.bearing < 0 ? camera.bearing : p.bearing)
                .build();
        // Fires once and synchronously per update, where Mapbox reports the camera as an animation
        // runs.
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
        mapView.invalidate();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public MarkerView addMarker(MarkerViewOptions options) {
        MarkerView marker = options.getMarker();
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public List<Marker> addMarkers(List<MarkerOptions> options) {
        List<Marker> added = new ArrayList<>();
        for (MarkerOptions o : options) added.add(o.getMarker());
        markers.addAll(added);
        mapView.invalidate();
        return added;
    }

    public List<MarkerView> addMarkerViews(List<MarkerViewOptions> options) {
        List<MarkerView> added = new ArrayList<>();
        for (MarkerViewOptions o : options) added.add(o.getMarker());
        markers.addAll(added);
        mapView.invalidate();
        return added;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        mapView.invalidate();
    }

    /**
     * A copy, so callers may remove while they walk it.
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        polygons.add(polygon);
        mapView.invalidate();
        return polygon;
    }

    /**
     * Package-private and hands out the live list, unlike Mapbox's public getPolygons.
     */
    List<Polygon> getPolygons() {
        return polygons;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        mapView.invalidate();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
