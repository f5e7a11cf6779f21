/*
 * Keeps one Mapbox marker view on a map and lets callers place, move, rotate or remove it. The
 * icon resource id starts as the user pin drawable, and getIcon reads it each time a marker is
 * added. Each add call overwrites the stored markerView reference, so later moves, rotations and
 * removal act only on the newest marker. Moves animate from the marker's current position to the
 * target with LatLngEvaluator.
 */
package symetia.com.poinavigationsdk.ui;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import symetia.com.poinavigationsdk.R;

public class MarkerHelper {

    private Context context;
    private MapboxMap map;
    private MarkerView markerView;

    /**
     * Drawable resource id that getIcon reads when a marker is added, so setIcon does not change a
     * marker that is already on the map.
     */
    int icon;

    public MarkerHelper(Context context, MapboxMap map) {
        this.context = context;
        this.map = map;
        icon = R.drawable.user_pin_icon;
    }

    public Icon getIcon() {
        IconFactory iconFactory = IconFactory.getInstance(context);
        return iconFactory.fromResource(icon);
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void addMarker(LatLng latLng) {
        // A null position skips the add and keeps any earlier marker reference.
        if (latLng != null)
            markerView = map.addMarker(new MarkerViewOptions().position(latLng).title("").icon(getIcon()).anchor(0.5f, 0.5f));
    }

    public void addMarkerNotAnchor(LatLng latLng) {
        // Unlike addMarker, this does no null check and sets neither a title nor an anchor.
        markerView = map.addMarker(new MarkerViewOptions().position(latLng).icon(getIcon()));
    }

    public void setPosition(LatLng position) {
        if (markerView != null) {
            // The ObjectAnimator drives the marker's position property from its current value to
            // the target over 2000 ms; before any add it does nothing.
            ValueAnimator markerAnimator = ObjectAnimator.ofObject(markerView, "position",
                    new LatLngEvaluator(), markerView.getPosition(), position);
            markerAnimator.setDuration(2000);
            markerAnimator.start();
        }
    }

    public void rotateMarker(float rotate) {
        if (markerView != null) {
            markerView.setRotation(rotate);
        }
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void removeView() {
        if (markerView != null)
            map.removeMarker(markerView);
    }

    /**
     * Interpolates latitude and longitude linearly, e.g. fraction 0.5 from (10, 20) to (20, 40)
     * gives (15, 30). One LatLng is reused, so each result is overwritten on the next frame.
     */
    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {

        private LatLng latLng = new LatLng();

        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            latLng.setLatitude(startValue.getLatitude()
                    + (endValue.getLatitude() - startValue.getLatitude()) * fraction);
            latLng.setLongitude(startValue.getLongitude()
                    + (endValue.getLongitude() - startValue.getLongitude()) * fraction);
            return latLng;
        }
    }
}
