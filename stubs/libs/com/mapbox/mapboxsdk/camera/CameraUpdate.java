// Stand-in for Mapbox's CameraUpdate.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /**
     * Takes no map argument, unlike Mapbox's CameraUpdate.
     */
    public CameraPosition getCameraPosition() {
        return position;
    }
}
