/*
 * Builds a configured scanner handle and passes scanning on to PoiService. The Builder checks that
 * context, secret, uniqId and appId are non-null, writes them with the enabled flag into AppData,
 * and only then creates the PoiScanner. startScan runs PoiService in standard mode with the
 * registered listener. onBackgroundMode stops the service and, two seconds later, restarts it in
 * suspended mode with no listener. The service start throws PoiNotEnabledException when AppData
 * holds enabled as false.
 */
package getpoi.com.poibeaconsdk;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import getpoi.com.poibeaconsdk.exceptions.IllegalPoiArgumentException;
import getpoi.com.poibeaconsdk.exceptions.PoiNotEnabledException;
import getpoi.com.poibeaconsdk.utils.AppData;
import getpoi.com.poibeaconsdk.utils.MySharedPrefs;

public class PoiScanner {
    private Context context;
    private String uniqId;
    /**
     * Set only by build(), so it refers back to the Builder that produced this scanner.
     */
    private Builder settings;
    private PoiResponseListener poiResponseListener;

    private PoiScanner(Builder builder) {
        this.context = builder.context;
        this.uniqId = builder.uniqId;
    }

    public String getUniqId() {
        return uniqId;
    }

    /**
     * Call this before startScan, because the listener is handed to PoiService only at start time;
     * a later change takes effect at the next startScan.
     */
    public void setPoiResponseListener(PoiResponseListener poiResponseListener) {
        this.poiResponseListener = poiResponseListener;
    }

    public Builder getSettings() {
        return settings;
    }

    /**
     * The PoiNotEnabledException from the delayed start is caught and printed inside the Runnable,
     * so this method does not throw it in practice. The Handler is bound to the calling thread,
     * which must have a Looper.
     */
    public void onBackgroundMode() throws PoiNotEnabledException {
        PoiService.stopService();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    PoiService.startSuspendMode(context);
                } catch (PoiNotEnabledException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    public void startScan() throws PoiNotEnabledException {
        PoiService.startNormalMode(context, poiResponseListener);
    }


    public interface PoiResponseListener {
        void onResponse(String response);
        void onFail(String msg);
    }

    public static class Builder {
        private Context context;
        private String secret;
        private String uniqId;
        private String appId;
        private boolean enabled = true;

        public Builder(@NonNull Context context, @NonNull String secret, @NonNull String uniqId, @NonNull String appId) {
            this.context = context;
            this.secret = secret;
            this.uniqId = uniqId;
            this.appId = appId;
            MySharedPrefs.getInstance(context);
        }

        /**
         * Persists the flag at once and stops a running service when it is false, so disabling
         * takes effect even if build() is never called.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            AppData.getInstance(context).setEnabled(enabled).saveTo();
            if (!enabled){
                PoiService.stopService();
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
         * The null checks run in the order context, secret, uniqId, appId, and the first null
         * value decides the exception message; nothing is persisted unless all four pass.
         */
        public PoiScanner build() throws IllegalPoiArgumentException {
            MySharedPrefs.getInstance(context);
            if (context == null) {
                throw new IllegalPoiArgumentException("Context must not be null");
            } else if (secret == null) {
                throw new IllegalPoiArgumentException("secret must not be null");
            } else if (uniqId == null) {
                throw new IllegalPoiArgumentException("UniqId must not be null");
            } else if (appId == null) {
                throw new IllegalPoiArgumentException("appId must not be null");
            }
            AppData.getInstance(context).setEnabled(enabled).setSecret(secret).setUniqId(uniqId).setAppId(appId).saveTo();
            PoiScanner poiScanner = new PoiScanner(this);
            poiScanner.settings = this;
            return poiScanner;
        }
    }
}
