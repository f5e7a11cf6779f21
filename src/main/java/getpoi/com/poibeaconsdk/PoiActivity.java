/*
 * Abstract activity base that declares callbacks for a detected Poi and for a Notification, and
 * keeps one app id in a static field shared by all subclasses.
 */
package getpoi.com.poibeaconsdk;

import android.app.Activity;

import getpoi.com.poibeaconsdk.Models.Notification;
import getpoi.com.poibeaconsdk.Models.Poi;

public abstract class PoiActivity extends Activity {
    protected static String appId;

    protected abstract void onPoiDeceted(Poi poi);
    protected abstract void onNotification(Notification notification);
    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        PoiActivity.appId = appId;
    }
}
