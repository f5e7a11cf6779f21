/*
 * Robolectric tests of push messages. Each test sends plain or rich pushes to the newest
 * registration through NetmeraPushServer, then checks the inbox in MessagesActivity: read and
 * unread icons, rich HTML shown in a WebView, and back navigation. Other tests follow a
 * notification tap through tap(), which takes the saved intent of the newest posted notification's
 * PendingIntent. Two tests hold the NetmeraPushServer class monitor to keep the inbox load blocked
 * while they assert the states in between.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.main.ProfileFragment;
import com.dalsario.zorluworld.fragments.main.WifiFragment;
import com.netmera.mobile.NetmeraPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    /**
     * The body of every rich push sent here; tests compare the WebView's last loadDataWithBaseURL
     * data with it.
     */
    private static final String HTML = "<h1>Big sale today</h1>";

    /** This install's registration with the push server: the newest one. */
    static String device() {
        List<String> devices = NetmeraPushServer.registeredDevices();
        // The newest registration is last in the list; with none registered this throws
        // IndexOutOfBoundsException.
        return devices.get(devices.size() - 1);
    }

    /** The intent a tap on the newest notification sends. */
    private static Intent tap() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The newest notification is last; its contentIntent's saved intent is what a tap would
        // send. This throws if nothing was posted.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    private static ListView inbox(MessagesActivity m) {
        return (ListView) m.findViewById(R.id.netmeraListView1);
    }

    private static int icon(MessagesActivity m, int row) {
        // Builds a fresh row for the given position and returns the resource id its ImageView
        // drawable came from, so tests can compare mail_nonreaded and mail_readed.
        View v = inbox(m).getAdapter().getView(row, null, inbox(m));
        return shadowOf(((ImageView) v.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    private MessagesActivity openMessages(final MainActivity main) throws Exception {
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 5, 5);
        // Waits for exactly two rows, so this helper only fits tests that sent two pushes.
        await(() -> app.top() instanceof MessagesActivity && inbox((MessagesActivity) app.top()).getCount() == 2);
        // main is paused by hand and resumed later by the test with callActivityOnResume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        return (MessagesActivity) app.top();
    }

    @Test
    public void messagesListThePushesAndOpeningOneMarksItRead() throws Exception {
        final MainActivity main = signedIn();
        NetmeraPushServer.sendPush(device(), "Hello", "Welcome to the mall");
        NetmeraPushServer.sendRichPush(device(), "Sale", "Big sale", HTML);
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 3, 3);
        await(() -> ((TextView) main.findViewById(R.id.phoneTxt)).getText().toString().equals(phone));
        MessagesActivity m = openMessages(main);
        assertEquals(R.drawable.mail_nonreaded, icon(m, 0));

        // Row 0 loads the rich push's HTML, so the push sent last is listed first.
        inbox(m).performItemClick(inbox(m).getAdapter().getView(0, null, inbox(m)), 0, 0);
        assertEquals(HTML, shadowOf((WebView) m.findViewById(R.id.netmeraWebView)).getLastLoadDataWithBaseURL().data);
        // The first back returns from the page to the list; the second finishes the inbox.
        m.onBackPressed();
        assertEquals(View.VISIBLE, m.findViewById(R.id.netmeraListLayout).getVisibility());
        m.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        await(() -> m.isFinishing() && main.current_item == 3
                && main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WifiFragment);

        MessagesActivity again = openMessages(main);
        // After reopening, the opened row is read while the other is still unread, so the read
        // state outlives the activity.
        assertEquals(R.drawable.mail_readed, icon(again, 0));
        assertEquals(R.drawable.mail_nonreaded, icon(again, 1));
    }

    @Test
    public void anInboxOpenedFromANotificationListsThePushesAfterBackOnceTheyLoad() throws Exception {
        signedIn();
        NetmeraPushServer.sendRichPush(device(), "Sale", "Big sale", HTML);
        ActivityController<MessagesActivity> c;
        synchronized (NetmeraPushServer.class) { // the inbox loads only once this lock is let go
            // Started with where=fromNotification, the inbox shows the page at once, before the
            // list has loaded.
            c = Robolectric.buildActivity(MessagesActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                    .putExtra("where", "fromNotification")).setup();
            assertEquals(HTML, shadowOf((WebView) c.get().findViewById(R.id.netmeraWebView)).getLastLoadDataWithBaseURL().data);
            c.get().onBackPressed();
        }
        final MessagesActivity m = c.get();
        await(() -> inbox(m).getCount() == 1 && m.findViewById(R.id.netmeraListLayout).getVisibility() == View.VISIBLE);

        synchronized (NetmeraPushServer.class) { // leave the app and come back, then leave the inbox while it reloads
            // A stop and restart reloads the list while the server is blocked; the page layout
            // stays gone.
            c.pause().stop().start().resume();
            assertEquals(View.GONE, m.findViewById(R.id.netmeraWebLayout).getVisibility());
            Dialog spinner = ShadowDialog.getLatestDialog();
            // Destroying the activity while the reload is blocked must also dismiss the progress
            // dialog.
            c.pause().stop().destroy();
            assertFalse(spinner.isShowing());
        }
        final ListAdapter before = inbox(m).getAdapter();
        // Once the lock is let go, the blocked reload still finishes and swaps the adapter of the
        // destroyed activity.
        await(() -> inbox(m).getAdapter() != before);
    }

    @Test
    public void aNotificationTapRestartsTheAppAndFollowsItsDeepLink() throws Exception {
        // Finishing the signed-in activity leaves the app with nothing running when the tap
        // arrives.
        signedIn().finish();
        NetmeraPushServer.sendPush(device(), "Profile", "Complete your profile", Collections.singletonMap("deeplink", "zorluworld://profile"));
        app.start(tap());
        await(() -> app.top() instanceof MainActivity
                && ((MainActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
    }

    @Test
    public void aRichPushOpensItsPageWithoutRestartingARunningApp() throws Exception {
        signedIn();
        NetmeraPushServer.sendRichPush(device(), "Sale", "Big sale", HTML);
        ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, tap());
        // Marking PushActivity as not the task root makes it behave as if the app were already
        // running below it.
        shadowOf(push.get()).setIsTaskRoot(false);
        push.setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Exactly one activity is started, so the app is not restarted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView web = (WebView) app.start(started).findViewById(R.id.rich_push_webview);
        assertEquals(HTML, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
