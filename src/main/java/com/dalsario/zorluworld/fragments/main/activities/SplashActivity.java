/*
 * Launcher activity that hides the action bar and copies any deep link extra into SettingsUtil's
 * static fields. It then requests a system login. On success it stores the returned token, opens
 * WelcomeActivity and finishes itself. On failure it shows the server's message and stays on this
 * screen.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.System.SystemLoginNewRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;

/**
 * The launcher: takes a push's deep link from the extras, logs the app in to the API as the
 * system, then opens the welcome.
 */
public class SplashActivity extends BaseActivity {
    public static final String EXTRA_DEEPLINK = "deeplink";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString(EXTRA_DEEPLINK) != null) {
            Uri link = Uri.parse(extras.getString(EXTRA_DEEPLINK));
            SettingsUtil.didReceivePush = true;
            SettingsUtil.deeplinkHost = link.getHost();
            SettingsUtil.deeplinkParam = link.getLastPathSegment();
        }

        new SystemLoginNewRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                if (Success) {
                    // The token is stored before WelcomeActivity starts, so later requests can
                    // read it.
                    SettingsUtil.setSystemToken(Data);
                    startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                    // Finishing removes the splash from the back stack, so back from the welcome
                    // does not return here.
                    finish();
                } else {
                    showAlert(getResources().getString(R.string.application_name), Message, null);
                }
            }
        });
    }
}
