// Stand-in for Mapbox's MarkerViewOptions (anchor defaults to the bottom centre).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerViewOptions {
    private LatLng position;
    private String title;
    private Icon icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public MarkerViewOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerViewOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerViewOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerViewOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerView getMarker() {
        return new MarkerView(position, title, icon, anchorU, anchorV);
    }
}
