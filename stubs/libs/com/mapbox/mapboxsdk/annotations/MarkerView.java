// Stand-in for Mapbox's MarkerView: a marker with a rotation and an anchor.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Anchor is fixed once built, unlike Mapbox's, which has setAnchor.
 */
public class MarkerView extends Marker {
    private float rotation;
    private final float anchorU;
    private final float anchorV;

    MarkerView(LatLng position, String title, Icon icon, float anchorU, float anchorV) {
        super(position, title, icon);
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
