/*
 * A Retrofit interface with two GET calls, for the navigation config and for one POI's children.
 * Each call sends the given authorization header string unchanged, and the answers are read into
 * V3ServiceObject and PoiResponse.
 */
package symetia.com.poinavigationsdk.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import symetia.com.poinavigationsdk.beacons.Models.V3ServiceObject;
import symetia.com.poinavigationsdk.model.PoiResponse;

/**
 * The navigation service, relative to ApiClient's base URL; auth is "Basic base64(appId:secret)".
 */
public interface PoiApi {
    @GET("navigation/config")
    Call<V3ServiceObject> getConfig(@Header("authorization") String authorization);

    /**
     * poiId fills the {poiId} segment of the path.
     */
    @GET("navigation/pois/{poiId}/children")
    Call<PoiResponse> getChildrenOfPoi(@Path("poiId") String poiId, @Header("authorization") String authorization);
}
