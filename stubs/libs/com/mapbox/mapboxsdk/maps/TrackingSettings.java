// Stand-in for Mapbox's TrackingSettings: the modes are kept.
package com.mapbox.mapboxsdk.maps;

/**
 * No mode moves the camera, unlike Mapbox's tracking.
 */
public final class TrackingSettings {
    private int myLocationTrackingMode;
    private int myBearingTrackingMode;
    private boolean dismissAllTrackingOnGesture = true;

    public void setMyLocationTrackingMode(int mode) {
        myLocationTrackingMode = mode;
    }

    public void setMyBearingTrackingMode(int mode) {
        myBearingTrackingMode = mode;
    }

    public void setDismissAllTrackingOnGesture(boolean dismiss) {
        dismissAllTrackingOnGesture = dismiss;
    }
}
