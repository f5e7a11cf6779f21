/*
 * Lazily builds and caches one Retrofit client for the beacon SDK, with JSON bodies handled by
 * Gson.
 */
package getpoi.com.poibeaconsdk;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance against Utils.BASE_URL with a Gson converter.
 */
public class ApiClient {
    /**
     * Null until the first getClient call; later calls reuse it, so Utils.BASE_URL is read only
     * once.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
