/*
 * Lazily builds one Retrofit client for the navigation service on a fixed base URL and parses JSON
 * with Gson.
 */
package symetia.com.poinavigationsdk.beacons;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance against the navigation service, with a Gson converter.
 */
public class ApiClient {
    /**
     * Retrofit requires a base URL that ends in a slash, and this one does.
     */
    static final String BASE_URL = "https://api.beacon-service.example:9063/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
