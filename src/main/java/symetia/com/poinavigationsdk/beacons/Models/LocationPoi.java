package symetia.com.poinavigationsdk.beacons.Models;

/**
 * The server's answer to a position report: {"data": [[{"id": …}, …], …]}, one row
 * per posted signal list, nearest POI first.
 */
public class LocationPoi {
    private Place[][] data;

    public Place[][] getData() {
        return data;
    }

    public static class Place {
        private String id;

        public String getId() {
            return id;
        }
    }
}
