// Stand-in for Mapbox's location tracking modes.
package com.mapbox.mapboxsdk.constants;

public class MyLocationTracking {
    public static final int TRACKING_NONE = 0x00000000;
}
