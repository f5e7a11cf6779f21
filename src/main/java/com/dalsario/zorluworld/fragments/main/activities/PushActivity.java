/*
 * Handles a tap on a notification without showing its own screen: onStart reads the intent extras
 * and starts RichPushActivity when the push is a rich one. If no other activity of the task is
 * below this one, it also launches SplashActivity with the same extras. Then it finishes.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.netmera.mobile.NetmeraEvent;
import com.netmera.mobile.NetmeraPushService;

public class PushActivity extends Activity {

    Bundle notificationExtras;

    @Override
    public void onCreate(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NetmeraEvent.onStart(this);

        notificationExtras = getIntent().getExtras();
        String pushId = notificationExtras.getString("netmera_pushId");

        // True when this activity is the task's root, meaning the app was not already running
        // behind it.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtras(notificationExtras);
            startActivity(intent);
        }
        startRichPushActivityIfNeeded(pushId);

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetmeraEvent.onStop(this);
    }

    private void startRichPushActivityIfNeeded(String pushId) {
        // A push id that is null or empty skips the rich screen.
        if (!TextUtils.isEmpty(pushId) && NetmeraPushService.isRichPush()) {
            startActivity(RichPushActivity.newIntentFromPush(this, pushId));
        }
    }
}
