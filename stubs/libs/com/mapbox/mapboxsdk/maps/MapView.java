// Stand-in for Mapbox's MapView: a plain View that draws the map's polygons, polylines and markers around the camera.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Renders no tiles or style, unlike Mapbox's MapView, which draws its style with OpenGL: onDraw
 * paints a flat background, then the map's polygons, polylines and markers, each projected around
 * the camera.
 */
public class MapView extends View {
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String styleUrl;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Drops getMapAsync callbacks that have not run yet, so onMapReady does not fire after
     * destroy.
     */
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The URL is only kept; no style is loaded from it.
     */
    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    /**
     * Calls back on the main looper with this view's one map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) callback.onMapReady(mapboxMap);
            }
        });
    }

    /**
     * Web-Mercator pixels relative to the camera target, turned by the camera bearing.
     */
    private PointF toScreen(LatLng p, CameraPosition camera) {
        double world = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
        double dx = (p.getLongitude() - camera.target.getLongitude()) / 360 * world;
        double dy = (mercator(camera.target.getLatitude()) - mercator(p.getLatitude())) * world;
        double b = Math.toRadians(-camera.bearing);
        return new PointF((float) (getWidth() / 2.0 + dx * Math.cos(b) - dy * Math.sin(b)),
                (float) (getHeight() / 2.0 + dx * Math.sin(b) + dy * Math.cos(b)));
    }

    private static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private Path path(List<LatLng> points, CameraPosition camera) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF s = toScreen(points.get(i), camera);
            if (i == 0) path.moveTo(s.x, s.y);
            else path.lineTo(s.x, s.y);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(238, 236, 230));
        CameraPosition camera = mapboxMap.getCameraPosition();
        paint.setStyle(Paint.Style.FILL);
        for (Polygon polygon : mapboxMap.getPolygons()) {
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path(polygon.getPoints(), camera), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : mapboxMap.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path(line.getPoints(), camera), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : mapboxMap.getMarkers()) {
            if (marker.getPosition() == null) continue;
            PointF s = toScreen(marker.getPosition(), camera);
            // A marker with no icon gets a red dot here, where Mapbox draws its default marker
            // icon.
            if (marker.getIcon() == null) {
                paint.setColor(Color.RED);
                canvas.drawCircle(s.x, s.y, 8 * getResources().getDisplayMetrics().density, paint);
                continue;
            }
            float u = 0.5f, v = 1f, rotation = 0;
            if (marker instanceof MarkerView) {
                u = ((MarkerView) marker).getAnchorU();
                v = ((MarkerView) marker).getAnchorV();
                rotation = ((MarkerView) marker).getRotation();
            }
            canvas.save();
            canvas.rotate(rotation, s.x, s.y);
            canvas.drawBitmap(marker.getIcon().getBitmap(), s.x - u * marker.getIcon().getBitmap().getWidth(),
                    s.y - v * marker.getIcon().getBitmap().getHeight(), paint);
            canvas.restore();
        }
    }
}
