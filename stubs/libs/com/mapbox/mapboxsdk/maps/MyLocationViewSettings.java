// Stand-in for Mapbox's MyLocationViewSettings: the values are kept.
package com.mapbox.mapboxsdk.maps;

public final class MyLocationViewSettings {
    private int accuracyAlpha;
    private int accuracyTintColor;

    public void setAccuracyAlpha(int alpha) {
        accuracyAlpha = alpha;
    }

    public void setAccuracyTintColor(int color) {
        accuracyTintColor = color;
    }
}
