/*
 * Displays one rich push, identified by an intent extra, in a WebView with a close button.
 * newIntentFromPush builds the launching intent. onCreate finishes at once when the id is missing
 * or empty, or when loading the push throws any exception.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.netmera.mobile.NetmeraEvent;
import com.netmera.mobile.NetmeraPushService;
import com.dalsario.zorluworld.R;

public class RichPushActivity extends ActionBarActivity {

    /**
     * Extra key shared by newIntentFromPush and onCreate, so the two must stay in step.
     */
    private static final String EXTRA_PUSH_ID = "extra.push.id";

    @Override
    protected void onStart() {
        super.onStart();
        NetmeraEvent.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetmeraEvent.onStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_push);
        String pushId = getIntent().getStringExtra(EXTRA_PUSH_ID);

        ImageView btnClose = (ImageView) findViewById(R.id.btnClosePush);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null or empty id leaves nothing to show, so the screen closes.
        if (TextUtils.isEmpty(pushId)) {
            finish();
        } else {
            WebView webView = (WebView) findViewById(R.id.rich_push_webview);
            try {
                NetmeraPushService.handleRichPushWithId(webView, pushId);
            } catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * The only shown way to launch this screen; it puts pushId under EXTRA_PUSH_ID.
     */
    public static Intent newIntentFromPush(Context context, String pushId) {
        Intent intent = new Intent(context, RichPushActivity.class);
        intent.putExtra(EXTRA_PUSH_ID, pushId);
        return intent;
    }
}
