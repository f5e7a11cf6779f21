/*
 * Collects static helpers: Gson conversion of Poi and BeaconFilterObject, a lazily created API
 * client, string and JSON storage in the default shared preferences, device and network details
 * for a BeaconRequestObject, and local notifications. The API client, the default
 * SharedPreferences and its editor are cached in static fields on first use, so the first Context
 * passed decides which preferences instance later calls reuse. The unique id and the notification
 * package come instead from a separate private file named "prefs", so values written with
 * saveString are not read there.
 */
package getpoi.com.poibeaconsdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;

import getpoi.com.poibeaconsdk.Models.BeaconFilterObject;
import getpoi.com.poibeaconsdk.Models.BeaconRequestObject;
import getpoi.com.poibeaconsdk.Models.Notification;
import getpoi.com.poibeaconsdk.Models.Poi;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Utils {


    public static final String BASE_URL = "https://api.beacon-service.example:9063";

    /**
     * Created on the first getApi call and reused afterwards; setupApi replaces it
     * unconditionally.
     */
    private static TempApi api;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static String convertToJson(Poi object) {
        Gson g = new Gson();
        return g.toJson(object);
    }

    public static Poi convertToModel(String body) {
        Gson g = new Gson();
        return g.fromJson(body, Poi.class);
    }

    public static void setupApi() {
        api = ApiClient.getClient().create(TempApi.class);
    }

    public static TempApi getApi() {
        if (api == null)
            setupApi();
        return api;
    }


    /**
     * On the first call the editor is null, so the default preferences and an editor are fetched
     * and cached, and the method then recurses once to take the commit branch. The result is the
     * success flag from commit, which writes synchronously.
     */
    public static boolean saveString(Context mContext, String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            return editor.commit();
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            editor = sharedPreferences.edit();
            return saveString(mContext, key, value);
        }
    }

    /**
     * Caches the default preferences on first use, then recurses once; valueIfNull is returned
     * when the key is absent.
     */
    public static String getString(Context mContext, String key, String valueIfNull) {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, valueIfNull);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            return getString(mContext, key, valueIfNull);
        }
    }

    public static void saveObject(Context mContext, String key, Object object) {
        Gson g = new Gson();
        saveString(mContext, key, g.toJson(object));
    }

    /**
     * Reads the JSON that saveObject stored under key and parses it as aClass with a new Gson; the
     * caller casts the result.
     */
    public static Object getObject(Context mContext, String key, Class aClass) {
        Gson g = new Gson();
        return g.fromJson(getString(mContext, key, ""), aClass);
    }

    public static String fromBeaconFilterObjectconvertToJson(BeaconFilterObject object) {
        Gson g = new Gson();
        return g.toJson(object);
    }

    public static BeaconFilterObject convertToBeaconFilterObject(String body) {
        Gson g = new Gson();
        return g.fromJson(body, BeaconFilterObject.class);
    }

    /**
     * Fills the same eight fields, in the same order, as the two-argument overload, and returns
     * the object it was given, now mutated.
     */
    public static BeaconRequestObject fillBeaconRequestObject(BeaconRequestObject beaconRequestObject, Context mContext, String appId) {
        beaconRequestObject.setUniqueId(getUniqueId(mContext));
        beaconRequestObject.setPlatform("Android");
        beaconRequestObject.setDevice(getDevice());
        beaconRequestObject.setWifiSsid(getWifiSsid(mContext));
        beaconRequestObject.setConnectedToWifi(isConnectedToWifi(mContext));
        beaconRequestObject.setIpAddress(getIPAddress());
        beaconRequestObject.setSdkVersion(getSdkVersion(mContext));
        beaconRequestObject.setOsVersion(getOsVersion());
        return beaconRequestObject;
    }

    /**
     * Reads uniqueId from the private "prefs" file rather than from the default preferences, so
     * saveString cannot set it.
     */
    private static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getString("uniqueId", "");
    }

    /**
     * Returns Build.MODEL on API level GINGERBREAD or later, and null on anything older.
     */
    private static String getDevice() {
        String device = null;
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD) {
            device = Build.MODEL;
            return device;
        }
        return device;
    }

    // Reports the BSSID of the connected access point
    private static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getBSSID();
    }

    /**
     * Does nothing unless a notificationPackage string is stored in the private "prefs" file.
     */
    public static void sendNotification(Context context, Notification notification) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String notificationPackage = prefs.getString("notificationPackage", null);
        if (notificationPackage != null) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_notification);
            // Concatenating with an empty string turns a null title or body into the text "null"
            // instead of failing.
            mBuilder.setContentTitle("" + notification.getTitle());
            mBuilder.setContentText("" + notification.getBody());
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(notificationSound);
            mBuilder.setAutoCancel(true);
            // Tapping the notification opens the configured package's launcher activity
            Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(notificationPackage);

            // Wrapping the launch intent in a task stack builds a synthetic back stack. Request
            // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 means each new notification replaces the previous one rather than
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }

    /**
     * Current time in seconds with three decimals, taken from the millisecond clock. Locale.US
     * keeps the decimal separator a dot, so 12345 ms gives "12.345".
     */
    public static String getTimeStampWithFormat() {
        double unixSeconds = System.currentTimeMillis() / 1000d;
        return String.format(Locale.US, "%.3f", unixSeconds);
    }


    public static Boolean isConnectedToWifi(Context mContext) {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Reports the host app's versionCode as a string, read from its PackageInfo for the current
     * package name.
     */
    private static String getSdkVersion(Context mContext) {
        PackageInfo pInfo = null;

        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionCode + "";

    }

    public static String getOsVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    public static String getIPAddress() {
        String ipv4 = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();

                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (isIPv4) ipv4 = sAddr;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return ipv4;
    }

    /**
     * Mutates and returns the given object, adding the stored unique id, the platform "Android",
     * the device model, Wi-Fi details and connection state, the IP address, the app version code
     * and the OS API level.
     */
    public static BeaconRequestObject fillBeaconRequestObject(BeaconRequestObject beaconRequestObject, Context mContext) {
        beaconRequestObject.setUniqueId(getUniqueId(mContext));
        beaconRequestObject.setPlatform("Android");
        beaconRequestObject.setDevice(getDevice());
        beaconRequestObject.setWifiSsid(getWifiSsid(mContext));
        beaconRequestObject.setConnectedToWifi(isConnectedToWifi(mContext));
        beaconRequestObject.setIpAddress(getIPAddress());
        beaconRequestObject.setSdkVersion(getSdkVersion(mContext));
        beaconRequestObject.setOsVersion(getOsVersion());
        return beaconRequestObject;
    }
}
