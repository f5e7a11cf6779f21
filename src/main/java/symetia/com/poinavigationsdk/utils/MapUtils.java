/*
 * Static helpers switch a Mapbox map between locked and free user control. enableTracking only
 * turns all gestures off and has no null check. disableTracking turns gestures back on, clears
 * location and bearing tracking, and animates the camera. A null map is ignored there.
 */
package symetia.com.poinavigationsdk.utils;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.constants.MyBearingTracking;
import com.mapbox.mapboxsdk.constants.MyLocationTracking;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class MapUtils {

    public static void enableTracking(MapboxMap mapboxMap) {
        mapboxMap.getUiSettings().setAllGesturesEnabled(false);
    }

    public static void disableTracking(MapboxMap mapboxMap) {
        if (mapboxMap != null) {
                mapboxMap.getUiSettings().setRotateGesturesEnabled(true);
                mapboxMap.getUiSettings().setAllGesturesEnabled(true);
                mapboxMap.getTrackingSettings().setMyLocationTrackingMode(MyLocationTracking.TRACKING_NONE);
                mapboxMap.getTrackingSettings().setMyBearingTrackingMode(MyBearingTracking.NONE);
                // Only the bearing is set, so the animation turns the map to face north.
                CameraPosition position = new CameraPosition.Builder()
                        .bearing(0)
                        .build();
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }
}
