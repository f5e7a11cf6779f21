/*
 * Runs as a started Android service that collects nearby iBeacon sightings, keeps those that match
 * the configured navigation filter, and periodically posts them to a server, passing successful
 * location replies to a listener. The static entry points startNormalMode, startSuspendMode and
 * stopService set shared static state and start or stop the live instance held in mService. On
 * each start the service waits for Bluetooth, then loads the filter and send timer from
 * ConfigObject. Ranging, through AltBeacon or PoiScanner, then fills poiDataList, and the first
 * accepted beacon starts a repeating countdown whose finish sends the batch and clears the list.
 * The ALT flag decides which of the two scan paths may add data.
 */
package symetia.com.poinavigationsdk.beacons;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.symetia.poiutil.ActivityUtil;
import com.symetia.poiutil.AppData;
import com.symetia.poiutil.LogUtil;
import com.symetia.poiutil.MySharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import symetia.com.poinavigationsdk.beacons.Models.BeaconData;
import symetia.com.poinavigationsdk.beacons.Models.BeaconFilter;
import symetia.com.poinavigationsdk.beacons.Models.BeaconRequestObject;
import symetia.com.poinavigationsdk.beacons.Models.ClientData;
import symetia.com.poinavigationsdk.beacons.Models.ConfigObject;
import symetia.com.poinavigationsdk.beacons.Models.LocationPoi;
import symetia.com.poinavigationsdk.beacons.Models.Navigation;
import symetia.com.poinavigationsdk.beacons.Models.Poi;
import symetia.com.poinavigationsdk.beacons.Models.PoiData;
import symetia.com.poinavigationsdk.beacons.Models.PoiResult;
import symetia.com.poinavigationsdk.beacons.exceptions.PoiNotEnabledException;
import symetia.com.poinavigationsdk.beacons.utils.PoiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationPoiService extends Service implements BeaconConsumer {

    private static final String TAG = "NavigationPoiService";
    private static final int LOG_LEVEL = 85;
    /**
     * Static so that the static helpers and the instance share it; it is set in onCreate from the
     * system Bluetooth manager.
     */
    private static BluetoothAdapter btAdapter;
    /**
     * Set in onCreate; the static stop and restart helpers reach the running service through it.
     */
    private static NavigationPoiService mService;
    /**
     * Becomes true once initFilter has added the navigation filter; until then both scan callbacks
     * drop every sighting.
     */
    private static boolean isFilterReady = false;
    private static BeaconRequestObject beaconRequestObject = null;
    /**
     * Accepted sightings gathered since the last send. Being static, it outlives any one instance;
     * it is cleared in sendPoisService after each request is enqueued.
     */
    private static List<PoiData> poiDataList = new ArrayList<>();
    private static CountDownTimer downTimer;
    /**
     * Receives parsed server replies; it is null in suspended mode, and then replies are only
     * logged.
     */
    private static PoiScanManager.PoiResponseListener mListener;
    public static final String MODE_SUSPENDED = "suspended";
    public static final String MODE_STANDARD = "standard";
    /**
     * Guards the countdown so that only the first accepted sighting after a start starts it; it is
     * reset by onStartCommand and startSuspendMode.
     */
    private static boolean isStarted = false;
    private static PoiScanner poiScanner = new PoiScanner();
    /**
     * Picks the beaconMode string sent to the server: MODE_STANDARD when true, MODE_SUSPENDED
     * otherwise.
     */
    private static boolean standardMode = false;
    BeaconManager beaconManager;
    RangeNotifier rangeNotifier;
    /**
     * Handed to each Poi as its scan result list and cleared before every sighting, so it carries
     * no entries from one beacon to the next.
     */
    final ArrayList<PoiResult> resultList = new ArrayList<>();
    Navigation currentNavigation;
    private ArrayList<BeaconFilter> beaconFilters = new ArrayList<>();
    /**
     * When true, AltBeacon ranging feeds poiDataList and PoiScanner is never started; when false,
     * only the PoiScanner callback adds data.
     */
    boolean ALT = true;

    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addRangeNotifier(rangeNotifier = new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                for (Beacon beacon : beacons) {

                    resultList.clear();

                    // AltBeacon prints identifiers of two bytes or fewer as decimal integers,
                    // which lets the major and minor values go through parseInt; the UUID
                    // identifier stays a string.
                    Poi myPoi = new Poi(beacon.getId1().toString(), Integer.parseInt(beacon.getId2().toString()), Integer.parseInt(beacon.getId3().toString()));
                    myPoi.setTimeStamp(Calendar.getInstance().getTimeInMillis());
                    myPoi.setRssi(beacon.getRssi());
                    myPoi.setScanResult(resultList);
                    Log.d(TAG, "altPoi: xxx " + myPoi);

                    if (isFilterReady && ALT) {

                        if (PoiUtils.compareBeacon(myPoi, beaconFilters)) {
                            PoiData poiData = new PoiData();
                            poiData.setMajorId(myPoi.getMajorId());
                            poiData.setMinorId(myPoi.getMinorId());
                            poiData.setRssi(myPoi.getRssi());
                            poiData.setProximity("");
                            poiData.setServiceUUID(myPoi.getServiceUUID());
                            // Timestamp in seconds with a fractional part, e.g. 12345 ms becomes
                            // 12.345.
                            poiData.setTimestamp((System.currentTimeMillis() / 1000.0));
                            poiDataList.add(poiData);

                            // CountDownTimer.start restarts the countdown from its full length, so
                            // without the isStarted guard a steady stream of beacons would keep
                            // pushing the send back; downTimer stays null until initFilter has
                            // defined it.
                            if (!isStarted && downTimer != null) {
                                downTimer.start();
                                isStarted = true;
                            }

                            LogUtil.logDebug(TAG, "handleBytes  poi is valid:", -9);
                        } else
                            LogUtil.logDebug(TAG, "handleBytes  poi is Invalid :  " + beaconFilters.size(), -999);
                    }
                }
            }
        });
        try {
            // A region with all identifiers null matches every beacon, so selection is left to
            // PoiUtils.compareBeacon above; a RemoteException here leaves ranging off and is only
            // printed.
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the application-wide BeaconManager and binds to it; onBeaconServiceConnect runs
     * once the binding is ready, not during this call.
     */
    public void init(Context context) {

        beaconManager = BeaconManager.getInstanceForApplication(context);
        // Makes the library scan with the older pre-Lollipop Bluetooth API instead of the Lollipop
        // scanner.
        BeaconManager.setAndroidLScanningDisabled(true);
        // iBeacon layout
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        if (ALT)
            beaconManager.bind(this);


    }

    /**
     * Cancels the countdown and stops PoiScanner, then asks the last created instance to stop;
     * AltBeacon ranging ends only in onDestroy, when the manager is unbound.
     */
    static void stopService() {

        stopListen();
        LogUtil.logDebug(TAG, "stopService  called :", LOG_LEVEL);
        if (mService != null) {
            mService.stopSelf();
        }
    }

    /**
     * Starts without a listener, so replies are not delivered, and marks requests as suspended
     * mode; throws PoiNotEnabledException when AppData reports the SDK disabled.
     */
    public static void startSuspendMode(Context context) throws PoiNotEnabledException {
        LogUtil.logDebug(TAG, "startSuspendMode  called :", LOG_LEVEL);
        standardMode = false;
        mListener = null;
        isStarted = false;
        startService(context);
    }

    private static NavigationPoiService getInstance() {
        return mService;
    }

    public static void stopListen() {
        LogUtil.logDebug(TAG, "stopListen  called :", 10);
        Log.d(TAG, "onPause: çççç stopListen");
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        if (poiScanner != null) {
            poiScanner.stop();
        }
    }

    /**
     * Asks any running instance to stop before starting again, so that the new listener and
     * standard mode apply from this start on.
     */
    static void startNormalMode(@NonNull Context context, @NonNull PoiScanManager.PoiResponseListener listener) throws PoiNotEnabledException {
        standardMode = true;
        MySharedPrefs.getInstance(context);
        if (getInstance() != null) {
            getInstance().stopSelf();
        }
        mListener = listener;
        startService(context);
    }

    /**
     * The enabled check runs before the intent is sent, so a disabled SDK never reaches
     * onStartCommand through this path.
     */
    private static void startService(Context context) throws PoiNotEnabledException {


        if (!AppData.getInstance(context).isEnabled()) {
            throw new PoiNotEnabledException();
        }

        Intent i = new Intent(context, NavigationPoiService.class);

        context.startService(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mService = this;
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = bluetoothManager.getAdapter();


        init(this);


    }

    /**
     * Every start request resets isStarted and rechecks Bluetooth, which in turn reloads the
     * filter and timer; START_NOT_STICKY means the system does not recreate the service after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStarted = false;
        LogUtil.logDebug(TAG, "onStartCommand  called :", LOG_LEVEL);

        checkBleState();

        return START_NOT_STICKY;
    }

    /**
     * After asking the adapter to enable, polls every 2000 ms and calls config only once Bluetooth
     * reports enabled; each retry is posted on the looper of the calling thread.
     */
    private void checkBleState() {
        if (!btAdapter.isEnabled()) {
            btAdapter.enable();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkBleState();
                }
            }, 2000);
        } else
            config();
    }

    private void config() {

        // Clearing first keeps repeated start commands from stacking duplicate filters; without a
        // ConfigObject the list stays empty and isFilterReady keeps its previous value.
        beaconFilters.clear();

        if (ConfigObject.getInstance() != null) {
            initFilter();
        }
    }

    private void initFilter() {

        currentNavigation = ConfigObject.getInstance().getNavigation();
        // Messaging time is scaled to milliseconds for the countdown, e.g. 10 gives 10000 ms
        // between sends.
        defineTimer(currentNavigation.getMessagingTime() * 1000);
        beaconFilters.add(currentNavigation.getBeaconFilter());

        isFilterReady = true;


        if (btAdapter != null && !btAdapter.isEnabled()) {
            btAdapter.enable();
        } else {
            startLeScan();
        }

    }

    /**
     * Registers the PoiScanner callback on every call but starts that scanner only when ALT is
     * false.
     */
    private void startLeScan() {
        LogUtil.logDebug(TAG, "startLeScan  called :", LOG_LEVEL);
        poiScanner.setPoiBeaconListener(new PoiScanner.PoiBeaconListener() {
            @Override
            public void onFound(Poi myPoi) {
                Log.d(TAG, "  myPoi xxx " + myPoi);

                if (myPoi == null)
                    return;

                resultList.clear();

                myPoi.setTimeStamp(Calendar.getInstance().getTimeInMillis());
                myPoi.setScanResult(resultList);

                if (isFilterReady && !ALT) {

                    if (PoiUtils.compareBeacon(myPoi, beaconFilters)) {
                        PoiData poiData = new PoiData();
                        poiData.setMajorId(myPoi.getMajorId());
                        poiData.setMinorId(myPoi.getMinorId());
                        poiData.setRssi(myPoi.getRssi());
                        poiData.setProximity("");
                        poiData.setServiceUUID(myPoi.getServiceUUID());
                        poiData.setTimestamp((System.currentTimeMillis() / 1000.0));
                        poiDataList.add(poiData);

                        if (!isStarted && downTimer != null) {
                            downTimer.start();
                            isStarted = true;
                        }

                        LogUtil.logDebug(TAG, "handleBytes  poi is valid:", -9);
                    } else
                        LogUtil.logDebug(TAG, "handleBytes  poi is Invalid :  " + beaconFilters.size(), -999);
                }
            }
        });
        if (!ALT)
            poiScanner.start(btAdapter);
    }


    /**
     * Replaces any earlier timer. onFinish sends the batch and then restarts the timer, so sends
     * repeat every messageTime ms until the timer is cancelled; the 1000 ms tick does nothing.
     */
    private void defineTimer(long messageTime) {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        downTimer = new CountDownTimer(messageTime, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                calculatePoiAndSendService();
                downTimer.start();
            }

        };
    }

    /**
     * Sends only when sightings exist; if clone throws, the exception is printed, this period's
     * send is skipped and the sightings stay for the next period.
     */
    private void calculatePoiAndSendService() {

        if (poiDataList.size() > 0) {
            if (beaconRequestObject == null)
                beaconRequestObject = new BeaconRequestObject();

            try {
                BeaconRequestObject req = (BeaconRequestObject) beaconRequestObject.clone();
                req.setUniqueId(AppData.getInstance(NavigationPoiService.this).getUniqueId() + "");
                sendPoisService(Utils.fillBeaconRequestObject(beaconRequestObject, NavigationPoiService.this));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }


        } else {

            LogUtil.logDebug(TAG, "onTick  called : size is zero ", LOG_LEVEL);
        }
    }

    /**
     * Posts only when a config, sightings and AppData are all present; the signals sent are the
     * result of PoiUtils.doFilter over the navigation, the list and the current time.
     */
    private void sendPoisService(final BeaconRequestObject requestObject) {
        LogUtil.logDebug(TAG, "sendPoisService  called :", LOG_LEVEL);

        if (ConfigObject.getInstance() != null && poiDataList.size() > 0 && AppData.getInstance(NavigationPoiService.this) != null) {

            BeaconData beaconData = new BeaconData();
            beaconData.setBeaconSignals(PoiUtils.doFilter(currentNavigation, poiDataList, System.currentTimeMillis()));

            ClientData clientData = new ClientData();

            Double dd = Double.valueOf(System.currentTimeMillis());
            clientData.setClientRequestTime(dd / 1000l);
            clientData.setUniqueId(AppData.getInstance(NavigationPoiService.this).getUniqueId());
            clientData.setClientRequestTime(System.currentTimeMillis());
            clientData.setDevice(requestObject.getDevice());
            clientData.setLat("0.0");
            clientData.setSdkVersion("3.1");
            clientData.setSecret(AppData.getInstance(NavigationPoiService.this).getSecret());
            clientData.setLon("0.0");
            if (standardMode)
                clientData.setBeaconMode(MODE_STANDARD);
            else
                clientData.setBeaconMode(MODE_SUSPENDED);
            clientData.setOsVersion(requestObject.getOsVersion());
            clientData.setPlatform(requestObject.getPlatform());

            // The platform ANDROID_ID of the device is sent as the vendor id.
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            clientData.setVendorId(android_id);


            beaconData.setClientData(clientData);

            AppData.getInstance(NavigationPoiService.this);
            // Posts to the navigation's message URL with the authorization value from
            // ActivityUtil; Retrofit's enqueue runs the call asynchronously.
            Call<LocationPoi> analysisCall = Utils.getApi().v3Call(currentNavigation.getMessageUrl(), beaconData, ActivityUtil.getMyAuth(NavigationPoiService.this));
            analysisCall.enqueue(new Callback<LocationPoi>() {
                @Override
                public void onResponse(@NonNull Call<LocationPoi> call, @NonNull Response<LocationPoi> response) {
                    LogUtil.logDebug(TAG, "onResponse  called :" + response.body(), LOG_LEVEL);
                    // The listener gets the body only on a successful response; failed calls and
                    // error responses reach no listener.
                    if (mListener != null && response.isSuccessful()) {
                        mListener.onPoiLocation(response.body());

                    }
                }

                @Override
                public void onFailure(Call<LocationPoi> call, Throwable t) {

                }
            });

            // Cleared right after enqueueing, so the next timer period starts empty whether or not
            // the request later succeeds.
            poiDataList.clear();
            PoiUtils.cleanList();

        } else {
            LogUtil.logDebug(TAG, "sendPoisService  called : null", LOG_LEVEL);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that clients cannot bind to.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.logDebug(TAG, "onDestroy  called :", 20);
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        // Releases the AltBeacon binding made in init and the notifier added on connect, since the
        // manager is shared by the whole application.
        beaconManager.removeRangeNotifier(rangeNotifier);
        beaconManager.unbind(this);
        super.onDestroy();
    }
}
