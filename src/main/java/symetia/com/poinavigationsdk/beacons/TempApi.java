/*
 * Retrofit endpoint that POSTs a BeaconData body to a full URL given per call, with an
 * authorization header, and returns LocationPoi.
 */
package symetia.com.poinavigationsdk.beacons;

import symetia.com.poinavigationsdk.beacons.Models.BeaconData;
import symetia.com.poinavigationsdk.beacons.Models.LocationPoi;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TempApi {
    @POST
    Call<LocationPoi> v3Call(@Url String url, @Body BeaconData beaconData, @Header("authorization") String authorization);
}
