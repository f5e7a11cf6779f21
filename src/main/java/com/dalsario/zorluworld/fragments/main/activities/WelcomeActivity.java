/*
 * Hosts WelcomeFragment and passes it the startWithLogin extra. On Android M and newer it asks for
 * coarse location before starting a PoiScanner; on older versions it starts the scanner directly.
 * The scan runs only once SettingsUtil holds a registered id. The options menu is captured in
 * onCreateOptionsMenu so that hideOptions and showOptions can swap its resource later. The
 * "resend" item is passed to a listener that the fragment registers. An app-indexing
 * GoogleApiClient is connected and started in onStart, and ended and disconnected in onStop.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.netmera.mobile.NetmeraEvent;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.welcome.WelcomeFragment;
import com.dalsario.zorluworld.utils.SettingsUtil;

import getpoi.com.poibeaconsdk.PoiScanner;
import getpoi.com.poibeaconsdk.exceptions.IllegalPoiArgumentException;
import getpoi.com.poibeaconsdk.exceptions.PoiNotEnabledException;

public class WelcomeActivity extends BaseActivity {
    private Menu m_menu;
    /**
     * Set through setSendSmsListener; while it is null, "resend" is still consumed but nothing
     * happens.
     */
    private onSendSmsEventListener m_send_sms_listener;
    private PoiScanner poiScanner;

    final String APP_ID = "YOUR_POI_APP_ID";
    final String APP_SECRET = "YOUR_POI_APP_SECRET";

    /**
     * Request code that onRequestPermissionsResult compares against.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private static final String TAG = "WelcomeActivity";

    Boolean startWithLogin = false;

    public interface onSendSmsEventListener {
        void onSendSms();
    }

    private GoogleApiClient client;

    /**
     * Builds a new completed VIEW action for the welcome page on every call; onStart and onStop
     * each build their own.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Welcome Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);


        Bundle data = getIntent().getExtras();
        if (data != null) {
            startWithLogin = data.getBoolean("startWithLogin", false);
        }

        // The fragment is added only on a fresh create; after recreation the fragment manager
        // restores it.
        if (null == savedInstanceState) {
            addFragmentToActivity(R.id.container, WelcomeFragment.newInstance(startWithLogin));
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            askLocalPermission();
        }else {
            startScan();
        }
         client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void askLocalPermission(){
        int hasLocalPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without the permission, the scan waits for onRequestPermissionsResult.
        if (hasLocalPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
        }else {
            startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested; a denial leaves the
        // scanner unstarted.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    private void startScan(){
        String registeredId = SettingsUtil.getInstance().getId();
        // An empty registered id skips the scan entirely.
        if (registeredId.length()>0){
            try {
                poiScanner = new PoiScanner.Builder(this, APP_SECRET, registeredId, APP_ID).build();
                poiScanner.getSettings().setEnabled(true);
                poiScanner.setPoiResponseListener(new PoiScanner.PoiResponseListener() {
                    @Override
                    public void onResponse(final String response) {
                        // The response is posted to the UI thread, where it is only logged.
                        WelcomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d(TAG, "run: " + response);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        });
                    }

                    @Override
                    public void onFail(String s) {

                    }
                });
                poiScanner.startScan();
            } catch (PoiNotEnabledException e) {
                e.printStackTrace();
            } catch (IllegalPoiArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the current menu items with the empty menu resource.
     */
    public void hideOptions() {
        if (m_menu != null)
            m_menu.clear();

        getMenuInflater().inflate(R.menu.menu_empty, m_menu);
    }

    /**
     * Needs m_menu, which is set in onCreateOptionsMenu, so this must be called after the menu has
     * been created.
     */
    public void showOptions() {
        m_menu.clear();

        getMenuInflater().inflate(R.menu.menu_welcome, m_menu);
    }

    public void setSendSmsListener(onSendSmsEventListener p_send_sms_listener) {
        m_send_sms_listener = p_send_sms_listener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        m_menu = menu;

        // The menu starts empty; showOptions later fills it with the welcome menu.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.resend:
                if (m_send_sms_listener != null) {
                    m_send_sms_listener.onSendSms();
                }
                result = true;
                break;
        }

        // A handled "resend" returns true; any other item goes to the superclass.
        return !result ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is connected before the indexing action starts, and the order is reversed in
        // onStop.
        client.connect();
        NetmeraEvent.onStart(this);
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        NetmeraEvent.onStop(this);
        client.disconnect();
    }
}
