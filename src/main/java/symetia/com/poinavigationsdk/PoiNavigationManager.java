/*
 * Entry point that configures the SDK from string resources and then loads navigation data for a
 * host activity. The constructor stores the app id, secret and unique id in AppData and marks the
 * SDK enabled. setPoiServiceCallBack then starts a chain of two network calls: first it fetches
 * the remote config, then the children of the mall POI that the config names. The chain ends in a
 * callback, either onSuccess with a new PoiMap or onFail with the cause.
 */
package symetia.com.poinavigationsdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.symetia.poiutil.ActivityUtil;
import com.symetia.poiutil.AppData;
import com.symetia.poiutil.LogUtil;
import com.symetia.poiutil.MySharedPrefs;

import symetia.com.poinavigationsdk.beacons.ApiClient;
import symetia.com.poinavigationsdk.beacons.Models.ConfigObject;
import symetia.com.poinavigationsdk.beacons.Models.V3ServiceObject;
import symetia.com.poinavigationsdk.beacons.exceptions.IllegalPoiArgumentException;
import symetia.com.poinavigationsdk.model.PoiResponse;
import symetia.com.poinavigationsdk.network.PoiApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoiNavigationManager {


    private static final String TAG = "PoiNavigationManager";
    private Activity mActivity;
    private PoiServiceCallBack poiServiceCallBack;
    /**
     * Passed on unchanged to the PoiMap built after a successful load.
     */
    Bundle mBundle;
    private PoiApi poiApi;


    public PoiNavigationManager(@NonNull Activity activity, Bundle bundle) {

        mActivity = activity;
        mBundle = bundle;

        // Initializing MySharedPrefs
        MySharedPrefs.getInstance(mActivity);

        // Read from string resources, so each host app supplies its own values.
        String secret = mActivity.getString(R.string.poi_secret);
        String uniqid = mActivity.getString(R.string.poi_uniq_id);
        String appId = mActivity.getString(R.string.poi_app_id);

        Log.d(TAG, "PoiNavigationManager: " + uniqid);

        // Overwrites the stored settings on every construction, enabling the SDK before any
        // network call is made.
        AppData.getInstance(mActivity)
                .setEnabled(true)
                .setAppId(appId)
                .setSecret(secret)
                .setUniqueId(uniqid)
                .saveTo();
    }

    /**
     * Setting the callback also starts the load; each call builds a new client and begins a new
     * request chain.
     */
    public void setPoiServiceCallBack(PoiServiceCallBack poiServiceCallBack) {

        this.poiServiceCallBack = poiServiceCallBack;

        poiApi = ApiClient.getClient().create(PoiApi.class);


        if (AppData.getInstance(mActivity) != null) {
            // Retrofit runs the call in the background and delivers its callbacks on the Android
            // main thread.
            Call<V3ServiceObject> analysisCall = poiApi.getConfig(ActivityUtil.getMyAuth(mActivity));
            analysisCall.enqueue(new Callback<V3ServiceObject>() {
                @Override
                public void onResponse(Call<V3ServiceObject> call, Response<V3ServiceObject> response) {
                    if (response.isSuccessful()) {
                        // The config body becomes the ConfigObject singleton, which gives the mall
                        // POI id here and the beacon filter to NavigationPoiService.
                        response.body().getData().save();
                        getChildren(ConfigObject.getInstance().getNavigation().getMallPoiId());
                    } else {

                        // A non-2xx config response is reported as an invalid secret.
                        PoiNavigationManager.this.poiServiceCallBack.onFail(new IllegalPoiArgumentException(" secret is not valid"));
                    }
                }

                @Override
                public void onFailure(Call<V3ServiceObject> call, Throwable t) {
                    t.printStackTrace();
                    PoiNavigationManager.this.poiServiceCallBack.onFail(t);

                }
            });
        }
    }

    private void getChildren(String poiId) {

        Call<PoiResponse> callToAnalysis = poiApi.getChildrenOfPoi(poiId, ActivityUtil.getMyAuth(mActivity));
        callToAnalysis.enqueue(new Callback<PoiResponse>() {
            @Override
            public void onResponse(Call<PoiResponse> call, Response<PoiResponse> response) {
                if (response.isSuccessful()) {

                    // An empty list is still saved, and reported through onFail.
                    if (!response.body().getData().isEmpty()) {
                        response.body().save();
                        // The map is built with the activity and bundle given at construction.
                        PoiMap poiMap = new PoiMap(mActivity, mBundle);
                        poiServiceCallBack.onSuccess(poiMap);
                    } else {
                        response.body().save();
                        LogUtil.logDebug(TAG, "onResponse  called : liste boş", 2);
                        poiServiceCallBack.onFail(new Exception("poi list is empty"));
                    }
                } else {
                    // The HTTP status code alone becomes the failure message, for example "404".
                    poiServiceCallBack.onFail(new Exception(response.code() + ""));
                }
            }

            @Override
            public void onFailure(Call<PoiResponse> call, Throwable t) {
                t.printStackTrace();
                // Network and parsing failures reach the caller unchanged.
                poiServiceCallBack.onFail(t);

            }
        });

    }


    /**
     * Implemented by the host to receive the outcome of the load started in setPoiServiceCallBack.
     */
    public interface PoiServiceCallBack {

        void onSuccess(PoiMap poiMap);

        void onFail(Throwable t);
    }
}
