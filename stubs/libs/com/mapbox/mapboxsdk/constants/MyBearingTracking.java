// Stand-in for Mapbox's bearing tracking modes.
package com.mapbox.mapboxsdk.constants;

public class MyBearingTracking {
    public static final int NONE = 0x00000000;
    public static final int COMPASS = 0x00000004;
}
