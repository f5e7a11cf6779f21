/*
 * Retrofit interface that GETs the configuration from a caller-given URL with an Authorization
 * header.
 */
package getpoi.com.poibeaconsdk;

import getpoi.com.poibeaconsdk.Models.V3ServiceObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface TestApi {
    @GET
    Call<V3ServiceObject> getConfig(@Url String url,
                                    @Header("Authorization") String authHeader);
}
