/*
 * Holds one floor of a venue: its title, level, plan rotation, and a Properties block with zoom
 * settings and a centre point. Both classes only have getters, so values come only from whatever
 * fills the private fields.
 */
package symetia.com.poinavigationsdk.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Floor {
    private String title;
    private int level;
    private float mapRotateAngle;
    private Properties properties;

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Degrees the floor plan is turned from north.
     */
    public float getMapRotateAngle() {
        return mapRotateAngle;
    }

    public Properties getProperties() {
        return properties;
    }

    public static class Properties {
        private double zoomLevel;
        /**
         * The max and min zoom are kept as strings, unlike the double zoomLevel, so callers have
         * to parse them before use.
         */
        private String maxZoomLevel;
        private String minZoomLevel;
        private double latitude;
        private double longitude;

        public double getZoomLevel() {
            return zoomLevel;
        }

        public String getMaxZoomLevel() {
            return maxZoomLevel;
        }

        public String getMinZoomLevel() {
            return minZoomLevel;
        }

        public LatLng getLatLong() {
            // Each call builds a new LatLng from the stored latitude and longitude.
            return new LatLng(latitude, longitude);
        }
    }
}
