/*
 * A POI record with nested holders, exposed through getters only. A static map keyed by id is
 * shared by every user of the class; PoiLocationManager looks up beacon results in it, so a POI is
 * found only after something has put it there. MapInfo carries a venue's access token, style URL,
 * floors and default floor. Location gives a point's GeoJSON coordinates and floor level.
 * PoiNavigation lists its outgoing Segments and whether it is visible on lists.
 */
package symetia.com.poinavigationsdk.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.HashMap;
import java.util.List;

/**
 * A place of the venue as the service sends it. The venue itself carries the map; points carry a
 * location, their outgoing segments and their filters.
 */
public class NavigationPoi {
    /**
     * Static, so it lives as long as the process. The getter returns this map itself, not a copy,
     * so every caller adds to and reads the same object. HashMap has no locking of its own.
     */
    private static final HashMap<String, NavigationPoi> poiObjectHashMap = new HashMap<>();

    private String id;
    private String title;
    private String description;
    private String type;
    private MapInfo map;
    private Location location;
    private PoiNavigation navigation;
    private Filters filters;

    /**
     * Every POI seen, by id.
     */
    public static HashMap<String, NavigationPoi> getPoiObjectHashMap() {
        return poiObjectHashMap;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public MapInfo getMap() {
        return map;
    }

    public Location getLocation() {
        return location;
    }

    public PoiNavigation getNavigation() {
        return navigation;
    }

    public Filters getFilters() {
        return filters;
    }

    public static class MapInfo {
        private String id;
        private String accessToken;
        private String styleUrl;
        /**
         * Floor objects hold each level's rotation and camera properties for this venue's map.
         */
        private List<Floor> floors;
        private MapProperties properties;

        public String getId() {
            return id;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getStyleUrl() {
            return styleUrl;
        }

        public List<Floor> getFloors() {
            return floors;
        }

        public MapProperties getProperties() {
            return properties;
        }
    }

    public static class MapProperties {
        private int defaultFloor;

        /**
         * An int, to be compared with Floor.getLevel or LocationProperty.getFloorLevel by callers.
         */
        public int getDefaultFloor() {
            return defaultFloor;
        }
    }

    public static class Location {
        private Geometry geometry;
        private LocationProperty property;

        public Geometry getGeometry() {
            return geometry;
        }

        public LocationProperty getProperty() {
            return property;
        }
    }

    /**
     * A GeoJSON point: coordinates are [longitude, latitude].
     */
    public static class Geometry {
        private double[] coordinates;

        public LatLng getLatLong() {
            // The index order follows GeoJSON. Example: coordinates [29.01, 41.07] give
            // LatLng(41.07, 29.01). A null or shorter array throws here.
            return new LatLng(coordinates[1], coordinates[0]);
        }
    }

    public static class LocationProperty {
        private int floorLevel;

        public int getFloorLevel() {
            return floorLevel;
        }
    }

    public static class PoiNavigation {
        /**
         * Each Segments entry names the POI it leads to and its weight, so together they give this
         * point's edges.
         */
        private Segments[] segments;
        private NavigationProperties properties;

        public Segments[] getSegments() {
            return segments;
        }

        public NavigationProperties getProperties() {
            return properties;
        }
    }

    public static class NavigationProperties {
        private boolean visibleOnList;

        public boolean isVisibleOnList() {
            return visibleOnList;
        }
    }

    public static class Filters {
        /**
         * The initializer only takes effect where the object is built through its constructor.
         */
        private String pointType = "";

        public String getPointType() {
            return pointType;
        }
    }
}
