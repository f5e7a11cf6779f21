/*
 * Gives apps an entry point to POI scanning that is configured through a builder. The Builder
 * saves the enabled flag, secret and unique id to AppData, and build rejects a null context,
 * secret or id before it creates the manager. startScan and stopScan forward to the static
 * controls of NavigationPoiService, passing whichever listener is set at that moment.
 */
package symetia.com.poinavigationsdk.beacons;

import android.content.Context;
import android.support.annotation.NonNull;

import com.symetia.poiutil.AppData;
import com.symetia.poiutil.MySharedPrefs;

import symetia.com.poinavigationsdk.beacons.Models.LocationPoi;
import symetia.com.poinavigationsdk.beacons.exceptions.IllegalPoiArgumentException;
import symetia.com.poinavigationsdk.beacons.exceptions.PoiNotEnabledException;

public class PoiScanManager {
    private static final String TAG = "PoiScanManager";
    private String uniqId;
    private Context context;
    private Builder settings;
    private PoiResponseListener poiResponseListener;

    /**
     * Copies only the context and id from the builder; build assigns settings afterwards.
     */
    private PoiScanManager(Builder builder) {
        this.context = builder.context;
        this.uniqId = builder.uniqId;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setPoiResponseListener(PoiResponseListener poiResponseListener) {
        this.poiResponseListener = poiResponseListener;
    }

    public Builder getSettings() {
        return settings;
    }

    public void stopScan() throws PoiNotEnabledException {
        NavigationPoiService.stopService();
    }

    public void startScan() throws PoiNotEnabledException {
        // Throws PoiNotEnabledException when AppData reports scanning disabled. Set the listener
        // before calling, since a later change is not passed to the running service.
        NavigationPoiService.startNormalMode(context, poiResponseListener);
    }


    public static class Builder {
        private Context context;
        private boolean enabled = true;
        private String secret;
        private String uniqId;

        public Builder(@NonNull Context context, @NonNull String secret, @NonNull String uniqId) {
            this.context = context;
            this.secret = secret;
            this.uniqId = uniqId;
            MySharedPrefs.getInstance(context);
        }

        /**
         * Saves the flag at once, and turning it off also stops any running service, even before
         * build is called.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            AppData.getInstance(context).setEnabled(enabled).saveTo();
            if (!enabled) {
                NavigationPoiService.stopService();
            }
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The checks run in order, so when several values are null only the first is reported; all
         * three values are saved to AppData before the manager is returned.
         */
        public PoiScanManager build() throws IllegalPoiArgumentException {
            MySharedPrefs.getInstance(context);
            if (context == null) {
                throw new IllegalPoiArgumentException("Context must not be null");
            } else if (secret == null) {
                throw new IllegalPoiArgumentException("secret must not be null");
            } else if (uniqId == null) {
                throw new IllegalPoiArgumentException("UniqId must not be null");
            }
            AppData.getInstance(context).setEnabled(enabled)
                    .setSecret(secret).setUniqueId(uniqId).saveTo();

            PoiScanManager poiScanManager = new PoiScanManager(this);
            poiScanManager.settings = this;

            return poiScanManager;
        }
    }

    /**
     * NavigationPoiService calls onPoiLocation with the body of each successful reply when a
     * listener is set.
     */
    public interface PoiResponseListener {
        void onPoiLocation(LocationPoi locationPoi);

        void onFail(String message);

        void onResponse(String message);
    }
}
