/*
 * Android background service that scans for BLE beacons, keeps those matching server-supplied
 * filters and periodically posts them to a server. A start request (startNormalMode with a
 * listener, or startSuspendMode without one) sets the static mode flag and starts the service.
 * onStartCommand then fetches the configuration, falling back to a cached copy, and initFilter
 * picks that mode's filters and timer period and starts scanning. Scan callbacks feed handleBytes,
 * which adds matching beacons to a shared static list and starts the timer on the first match;
 * each timer finish sends the batch through sendPoisService and restarts the timer. Most state is
 * static and shared across service instances.
 */
package getpoi.com.poibeaconsdk;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.brinotec.utils.LogUtil;

import getpoi.com.poibeaconsdk.Models.BeaconData;
import getpoi.com.poibeaconsdk.Models.BeaconFilter;
import getpoi.com.poibeaconsdk.Models.BeaconRequestObject;
import getpoi.com.poibeaconsdk.Models.ClientData;
import getpoi.com.poibeaconsdk.Models.ConfigObject;
import getpoi.com.poibeaconsdk.Models.Mode;
import getpoi.com.poibeaconsdk.Models.Poi;
import getpoi.com.poibeaconsdk.Models.PoiData;
import getpoi.com.poibeaconsdk.Models.PoiResult;
import getpoi.com.poibeaconsdk.Models.V3ServiceObject;
import getpoi.com.poibeaconsdk.exceptions.PoiNotEnabledException;
import getpoi.com.poibeaconsdk.receivers.PoiBleReceiver;
import getpoi.com.poibeaconsdk.utils.AppData;
import getpoi.com.poibeaconsdk.utils.BeaconUtils;
import getpoi.com.poibeaconsdk.utils.MySharedPrefs;
import getpoi.com.poibeaconsdk.utils.PoiUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoiService extends Service {

    private static final String TAG = "PoiService";
    private static final int LOG_LEVEL = 5;
    public static final String MODE_SUSPENDED = "suspended";
    public static final String MODE_STANDARD = "standard";
    /**
     * Start of the current collection window in epoch milliseconds; reset when filters are ready
     * and after each send, and divided by 1000 before PoiUtils.doFilter uses it.
     */
    private static double startTime;
    /**
     * Set in onCreate to the live service so the static methods can call stopSelf on it.
     */
    private static PoiService mService = null;
    private static BluetoothLeScanner leScanner = null;
    private static BluetoothAdapter btAdapter = null;
    private static BluetoothAdapter.LeScanCallback mScanCallback;
    private static ScanCallback scanCallback;
    /**
     * True once the timer has started for the current run; each start command resets it, so the
     * next matching beacon starts the timer again.
     */
    private static boolean isStarted = false;
    private static CountDownTimer downTimer;
    /**
     * True for standard mode, false for suspended; it chooses which mode is read from the
     * configuration and which beaconMode string is sent.
     */
    private static boolean standardMode;
    private static BeaconRequestObject beaconRequestObject = null;
    /**
     * Matched beacon readings collected since the last send; shared across instances and cleared
     * only after a send is queued.
     */
    private static List<PoiData> poiDataList = new ArrayList<PoiData>();
    private static ConfigObject configObject;
    private static PoiScanner.PoiResponseListener mListener;
    /**
     * Set once filters are loaded; until then handleBytes parses beacons but records none.
     */
    private static boolean isFilterReady = false;

    public static double getStartTime() {
        return startTime;
    }

    /**
     * Stops scanning first and then the running service, if there is one; package-private so
     * PoiScanner can call it.
     */
    static void stopService() {
        stopListen();
        LogUtil.logDebug(TAG, "stopService  called :", LOG_LEVEL);
        if (getInstance() != null) {
            getInstance().stopSelf();
        }
    }

    /**
     * Clearing mListener means server replies in suspended mode are delivered to no one.
     */
    public static void startSuspendMode(Context context) throws PoiNotEnabledException {
        LogUtil.logDebug(TAG, "startSuspendMode  called :", LOG_LEVEL);
        standardMode = false;
        mListener = null;
        isStarted = false;
        startService(context);
    }

    private static PoiService getInstance() {
        return mService;
    }


    /**
     * Only callbacks that have been created are stopped, and the Lollipop scanner is stopped only
     * while the adapter is on.
     */
    public static void stopListen() {
        LogUtil.logDebug(TAG, "stopListen  called :", 10);
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        if (scanCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (btAdapter.isEnabled()) {
                leScanner.stopScan(scanCallback);
            }
        }
        if (mScanCallback != null) {
            btAdapter.stopLeScan(mScanCallback);
        }
    }

    /**
     * Any running instance is asked to stop before the listener is replaced and a new start is
     * requested.
     */
    static void startNormalMode(@NonNull Context context, @NonNull PoiScanner.PoiResponseListener listener) throws PoiNotEnabledException {
        standardMode = true;
        MySharedPrefs.getInstance(context);
        if (getInstance() != null) {
            getInstance().stopSelf();
        }
        mListener = listener;
        startService(context);
    }

    /**
     * Checks the persisted enabled flag before every start, so a disabled scanner throws instead
     * of starting the service.
     */
    private static void startService(Context context) throws PoiNotEnabledException {
        if (!AppData.getInstance(context).isEnabled()) {
            throw new PoiNotEnabledException();
        }
        Intent intent = new Intent(context, PoiService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        // Turns Bluetooth on if it is off and records in PoiBleReceiver that enabling was
        // requested.
        super.onCreate();
        mService = this;
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = bluetoothManager.getAdapter();
        if (!btAdapter.isEnabled()) {
            PoiBleReceiver.setRequestEnable(true);
            btAdapter.enable();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStarted = false;
        LogUtil.logDebug(TAG, "onStartCommand  called :", LOG_LEVEL);
        config();
        return Service.START_REDELIVER_INTENT;
    }

    private void config() {
        // Filters are cleared first so that a reload does not add to the previous mode's filters.
        beaconFilters.clear();
        TestApi testApi = ApiClient.getClient().create(TestApi.class);

        startTime = System.currentTimeMillis();
        if (AppData.getInstance(this) != null) {
            // Builds an HTTP Basic value from appId and secret joined by a colon and
            // Base64-encoded without line breaks, e.g. "a" and "b" give "a:b" and then "Basic
            // YTpi". It is kept in myAuth and reused by sendPoisService.
            String myUnsignedData = AppData.getInstance(this).getAppId() + ":" + AppData.getInstance(this).getSecret();
            myAuth = "Basic " + Base64.encodeToString(myUnsignedData.getBytes(), Base64.NO_WRAP);
            Call<V3ServiceObject> analysisCall = testApi.getConfig("https://beaconconfig.example/v2/tr/", myAuth);
            analysisCall.enqueue(new Callback<V3ServiceObject>() {
                @Override
                public void onResponse(Call<V3ServiceObject> call, Response<V3ServiceObject> response) {

                    // A successful reply replaces the cached configuration, and any other reply
                    // falls back to the last saved one. If neither is available, scanning is
                    // stopped instead of started.
                    if (response.isSuccessful()) {
                        configObject = response.body().getData();
                        Utils.saveObject(PoiService.this, "config_key_object", configObject);
                    } else {
                        configObject = (ConfigObject) Utils.getObject(PoiService.this, "config_key_object", ConfigObject.class);
                    }
                    if (configObject == null) {
                        stopListen();
                    } else {
                        initFilter();
                    }
                }

                @Override
                public void onFailure(Call<V3ServiceObject> call, Throwable t) {
                    t.printStackTrace();
                    configObject = (ConfigObject) Utils.getObject(PoiService.this, "config_key_object", ConfigObject.class);
                    if (configObject == null) {
                        stopListen();
                    } else {
                        initFilter();
                    }
                }
            });
        }
    }

    private Mode currentMode;

    /**
     * Chooses standard or suspended mode from the configuration and converts its messaging time
     * from seconds to timer milliseconds, e.g. 30 becomes 30000. It then copies the mode's beacon
     * filters and starts the scan.
     */
    private void initFilter() {
        if (standardMode) {
            currentMode = configObject.getAnalysis().getStandardMode();
            LogUtil.logDebug(TAG, "initFilter  called : + standart mode", LOG_LEVEL);
        } else {
            LogUtil.logDebug(TAG, "initFilter  called :  suspend mod e ", LOG_LEVEL);
            currentMode = configObject.getAnalysis().getSuspendedMode();
        }
        defineTimer(currentMode.getMessagingTime() * 1000);
        for (BeaconFilter filter : currentMode.getBeaconFilter()
                ) {
            beaconFilters.add(filter);
        }
        isFilterReady = true;
        startTime = System.currentTimeMillis();
        LogUtil.logDebug(TAG, "onResponse  called saved : " + ((ConfigObject) Utils.getObject(
                PoiService.this, "config_key_object", ConfigObject.class)).getAnalysis().getStandardMode().getMessageUrl(), LOG_LEVEL);
        // If Bluetooth is off it is only enabled here, and this call starts no scan.
        if (btAdapter != null && !btAdapter.isEnabled()) {
            btAdapter.enable();
        } else {
            startLeScan();
        }
    }


    /**
     * The legacy callback is created once and reused. On Lollipop and above the newer scanner API
     * is used instead, in low-power mode with one empty filter that matches any device; both paths
     * route results into handleBytes.
     */
    private void startLeScan() {
        LogUtil.logDebug(TAG, "startLeScan  called :", LOG_LEVEL);
        if (mScanCallback == null) {
            mScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    handleBytes(rssi, scanRecord, device);
                }
            };
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            leScanner = btAdapter.getBluetoothLeScanner();
            List<ScanFilter> filterList = new ArrayList<>();
            ScanFilter filter = new ScanFilter.Builder().build();
            filterList.add(filter);
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
            if (scanCallback == null) {
                scanCallback = new ScanCallback() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                        handleBytes(result.getRssi(), result.getScanRecord().getBytes(), result.getDevice());
                    }

                    @Override
                    public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                        for (android.bluetooth.le.ScanResult result : results) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                                LogUtil.logDebug(TAG, "onBatchScanResults  called :", LOG_LEVEL);
                        }
                    }
                };
            }
            leScanner.startScan(filterList, scanSettings, scanCallback);
        } else {
            btAdapter.startLeScan(mScanCallback);
        }
    }

    /**
     * Reused for every parsed beacon: it is cleared and then attached to the Poi, so all Poi
     * objects share this one list.
     */
    final ArrayList<PoiResult> resultList = new ArrayList<>();

    /**
     * Parses the advertisement bytes, and packets that yield no Poi are ignored. A match against
     * beaconFilters becomes a PoiData whose timestamp is in seconds, e.g. 12345 ms gives 12.345.
     */
    private void handleBytes(int rssi, byte[] byteArray, BluetoothDevice device) {
        Poi poi = BeaconUtils.getPoiFromBytes(byteArray);
        if (poi != null) {
            resultList.clear();
            poi.setDevice(device);
            poi.setTimeStamp(Utils.getTimeStampWithFormat());
            poi.setRssi(rssi);
            poi.setScanResult(resultList);

            if (isFilterReady) {
                if (PoiUtils.compareBeacon(poi, beaconFilters)) {
                    PoiData poiData = new PoiData();
                    poiData.setMajorId(poi.getMajorId());
                    poiData.setMinorId(poi.getMinorId());
                    poiData.setRssi(rssi);
                    poiData.setServiceUUID(poi.getServiceUUID());
                    poiData.setProximity("");
                    poiData.setTimestamp((double) System.currentTimeMillis() / 1000);
                    poiDataList.add(poiData);
                    // The first match after a start command starts the timer; later matches only
                    // add to the list.
                    if (!isStarted) {
                        if (downTimer != null) {
                            downTimer.start();
                            isStarted = true;
                        }
                    }
                    LogUtil.logDebug(TAG, "handleBytes  poi is valid:" + poi, -15);
                } else {
                    LogUtil.logDebug(TAG, "handleBytes  poi is Invalid :", -15);
                }
            }

        }
    }

    /**
     * Basic auth value set by config() and sent with each batch.
     */
    String myAuth;

    /**
     * Replaces any earlier timer. The tick interval is one second, but onTick does nothing.
     * onFinish restarts the timer held in downTimer, so a batch check runs every millis
     * milliseconds.
     */
    private void defineTimer(long millis) {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        downTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // An empty list skips the send, but the timer still restarts below.
                if (poiDataList.size() > 0) {
                    if (beaconRequestObject == null) {
                        beaconRequestObject = new BeaconRequestObject();
                    }
                    try {
                        // The shared template is cloned, then the clone is filled with device
                        // details by Utils and given the stored uniqId.
                        BeaconRequestObject requestObject = (BeaconRequestObject) beaconRequestObject.clone();
                        requestObject = Utils.fillBeaconRequestObject(requestObject, PoiService.this);
                        requestObject.setUniqueId("" + AppData.getInstance(PoiService.this).getUniqId());
                        sendPoisService(requestObject);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                downTimer.start();
            }
        };
    }

    /**
     * Filters of the current mode, rebuilt on every configuration load and matched by
     * PoiUtils.compareBeacon.
     */
    private static ArrayList<BeaconFilter> beaconFilters = new ArrayList<>();

    /**
     * Does nothing unless configuration, mode, AppData and at least one reading are present.
     * Readings are reduced by PoiUtils.doFilter against the window start in seconds and wrapped
     * with client metadata: fixed 0.0 coordinates, Android ID as vendor id and the mode name. They
     * are then posted to the mode's message URL with the saved auth header.
     */
    private void sendPoisService(BeaconRequestObject beaconRequestObject) {
        LogUtil.logDebug(TAG, "sendPoisService  called :", LOG_LEVEL);
        if (configObject != null && poiDataList.size() > 0 && AppData.getInstance(this) != null
                && currentMode != null) {
            BeaconData beaconData = new BeaconData();
            beaconData.setBeaconSignals(PoiUtils.doFilter(currentMode, poiDataList,
                    startTime / 1000));

            ClientData clientData = new ClientData();
            clientData.setUniqueId(AppData.getInstance(this).getUniqId());
            clientData.setClientRequestTime((double) System.currentTimeMillis() / 1000);
            clientData.setDevice(beaconRequestObject.getDevice());
            clientData.setLat("0.0");
            clientData.setAppId(AppData.getInstance(this).getAppId());
            clientData.setSecret(AppData.getInstance(this).getSecret());
            clientData.setSdkVersion(getString(R.string.sdk_version));
            clientData.setLon("0.0");
            if (standardMode) {
                clientData.setBeaconMode(MODE_STANDARD);
            } else {
                clientData.setBeaconMode(MODE_SUSPENDED);
            }
            clientData.setOsVersion(beaconRequestObject.getOsVersion());
            clientData.setPlatform(beaconRequestObject.getPlatform());
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            clientData.setVendorId(android_id);
            beaconData.setClientData(clientData);
            Call<ResponseBody> v3Call = Utils.getApi().v3Call(currentMode.getMessageUrl(), beaconData,
                    myAuth);
            v3Call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    // Both success and error bodies go to onResponse, so the listener must inspect
                    // the text itself; onFail is not called here.
                    try {
                        if (mListener != null)
                            if (response.isSuccessful()) {
                                mListener.onResponse(response.body().string());
                            } else {
                                mListener.onResponse(response.errorBody().string());
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
            // The window and list reset as soon as the request is queued, not when it completes,
            // so later readings start a new batch however the post ends.
            startTime = System.currentTimeMillis();
            poiDataList.clear();
            PoiUtils.cleanList();
        } else {
            LogUtil.logDebug(TAG, "sendPoisService  called : null", LOG_LEVEL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancels the timer and stops the scans (stopListen), so the static scan callbacks do not keep
     * firing after the service is gone.
     */
    @Override
    public void onDestroy() {
        LogUtil.logDebug(TAG, "onDestroy  called :", 20);
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        stopListen();
        super.onDestroy();
    }
}
