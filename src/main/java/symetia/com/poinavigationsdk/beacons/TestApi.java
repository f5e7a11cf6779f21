/*
 * Retrofit endpoint that GETs a V3ServiceObject from a full URL given per call, sending an
 * authorization header.
 */
package symetia.com.poinavigationsdk.beacons;

import symetia.com.poinavigationsdk.beacons.Models.V3ServiceObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface TestApi {
    @GET
    Call<V3ServiceObject> getAnalysis(@Url String url, @Header("authorization") String authorization);

}
