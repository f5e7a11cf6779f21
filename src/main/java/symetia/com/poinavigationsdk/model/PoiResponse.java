package symetia.com.poinavigationsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The venue's POIs, {"data": [venue, …]}; the last one saved is kept for the map screens.
 */
public class PoiResponse {
    private static PoiResponse instance = new PoiResponse();

    private List<NavigationPoi> data = new ArrayList<>();

    public static PoiResponse getInstance() {
        return instance;
    }

    public List<NavigationPoi> getData() {
        return data;
    }

    public void save() {
        instance = this;
    }
}
