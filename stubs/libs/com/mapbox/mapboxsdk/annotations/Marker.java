// Stand-in for Mapbox's Marker.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
    private LatLng position;
    private String title;
    private Icon icon;

    Marker(LatLng position, String title, Icon icon) {
        setPosition(position);
        this.title = title;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Keeps a copy, so a LatLng the caller reuses does not move the marker later.
     */
    public void setPosition(LatLng position) {
        this.position = position == null ? null : new LatLng(position.getLatitude(), position.getLongitude());
    }

    public Icon getIcon() {
        return icon;
    }
}
