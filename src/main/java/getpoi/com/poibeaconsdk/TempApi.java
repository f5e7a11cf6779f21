/*
 * Retrofit interface that POSTs a BeaconData body to a caller-given URL with an Authorization
 * header and returns the raw response body.
 */
package getpoi.com.poibeaconsdk;

import getpoi.com.poibeaconsdk.Models.BeaconData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TempApi {

    @POST
    Call<ResponseBody> v3Call(@Url String url,
                                            @Body BeaconData postObject,
                                            @Header("Authorization") String authHeader);

}
