/*
 * Tests the main activity and its neighbours against the stub server. Covered are drawer and tab
 * navigation, the login prompt for guests, the KVKK consent flow (accept, a failed text load, and
 * rejection ending in account deletion), logout, the double back-press exit, the stored-log upload
 * and the profile deep link. The helpers read the container fragment of whatever activity is on
 * top and the newest material dialog. Tests that need a given customer add one with a unique email
 * and save its login before launching, so the app signs in by itself.
 */
package com.dalsario.zorluworld.fragments.main.activities;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.dataaccess.Customer.GetPromotionsByCategoryRequest;
import com.dalsario.zorluworld.fragments.main.DealsFragment;
import com.dalsario.zorluworld.fragments.main.HistoryFragment;
import com.dalsario.zorluworld.fragments.main.ProfileFragment;
import com.dalsario.zorluworld.fragments.main.QrNewFragment;
import com.dalsario.zorluworld.fragments.main.StoresFragment;
import com.dalsario.zorluworld.fragments.main.UpcomingEventsFragment;
import com.dalsario.zorluworld.fragments.welcome.HomeFragment;
import com.dalsario.zorluworld.fragments.welcome.KvkkFragment;
import com.dalsario.zorluworld.fragments.welcome.LoginFragment;
import com.dalsario.zorluworld.fragments.welcome.WelcomeFragment;
import com.dalsario.zorluworld.models.Logs;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

    private Fragment shown() {
        return ((BaseActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private MaterialDialog dialog() {
        MaterialDialog latest = null;
        // The dialogs are kept in the order they were shown, so the last match is the newest; it
        // may already be dismissed, and the result is null if no material dialog was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MaterialDialog) latest = (MaterialDialog) d;
        return latest;
    }

    private boolean dialogSays(int text) {
        // This is false when no dialog exists, when it is hidden, or when its text differs from
        // the string resource resolved through the top activity.
        return dialog() != null && dialog().isShowing() && dialog().getContentView().getText().toString().equals(app.top().getString(text));
    }

    /** A customer whose KVKK consent is not on record, started with the saved login. */
    private MainActivity withoutKvkk() throws Exception {
        // The nanosecond suffix keeps each customer's email unique on the shared stub server.
        email = "kvkk" + System.nanoTime() + "@mail.example";
        ApiServer.addCustomer("Ada", "Yilmaz", email, PASSWORD, "90", "5321234567");
        ApiServer.setOnRecord(email, true, false);
        User user = SettingsUtil.getInstance().getUser();
        // Saving the login means the launch signs in without the login screen.
        user.setEmail(email);
        user.setPassword(PASSWORD);
        SettingsUtil.getInstance().Save();
        app.launch();
        // A customer without consent is first shown the existing-customer KVKK dialog, and
        // confirming it opens the consent screen.
        await(() -> app.top() instanceof MainActivity && dialogSays(R.string.already_customer_kvkk_text));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shown() instanceof KvkkFragment && shown().getView() != null);
        return (MainActivity) app.top();
    }

    @Test
    public void drawerAndTabsOpenTheirScreens() throws Exception {
        MainActivity main = signedIn();
        await(() -> shown() instanceof DealsFragment);
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The drawer must hold 13 items; position 8 is the history.
        assertEquals(13, drawer.getAdapter().getCount());
        drawer.performItemClick(null, 8, 8);
        await(() -> shown() instanceof HistoryFragment);
        // The second tab opens the scanner, the third the deals, and the first starts the messages
        // activity.
        main.findViewById(R.id.bar2).performClick();
        await(() -> shown() instanceof QrNewFragment);
        main.findViewById(R.id.bar3).performClick();
        await(() -> shown() instanceof DealsFragment);
        main.findViewById(R.id.bar1).performClick();
        await(() -> app.top() instanceof MessagesActivity);
    }

    @Test
    public void guestsGetTheLoginOfferOutsideTheirItems() throws Exception {
        app.launch();
        await(() -> shown() instanceof WelcomeFragment && shown().getView() != null);
        shown().getView().findViewById(R.id.start).performClick();
        await(() -> shown() instanceof HomeFragment && shown().getView() != null);
        shown().getView().findViewById(R.id.skip_btn).performClick();
        await(() -> app.top() instanceof MainActivity && shown() instanceof DealsFragment);
        MainActivity main = (MainActivity) app.top();
        // Each of these positions must show the guest alert instead of its screen; events (6) and
        // stores (7) open normally.
        for (int position : new int[] {0, 2, 3, 4, 5, 8, 9, 10}) {
            main.onNavigationDrawerItemSelected(position);
            assertTrue("position " + position, dialogSays(R.string.SKIP_ALERT));
            dialog().dismiss();
        }
        main.onNavigationDrawerItemSelected(6);
        await(() -> shown() instanceof UpcomingEventsFragment);
        main.onNavigationDrawerItemSelected(7);
        await(() -> shown() instanceof StoresFragment);
        assertFalse(dialogSays(R.string.SKIP_ALERT));
        main.onNavigationDrawerItemSelected(8);
        // Accepting the guest alert sends the user to the login screen of the welcome activity.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> app.top() instanceof WelcomeActivity && shown() instanceof LoginFragment);
    }

    @Test
    public void acceptingKvkkClosesItAndPutsTheConsentOnRecord() throws Exception {
        MainActivity main = withoutKvkk();
        // Accepting only counts once the KVKK text has been loaded into the web view.
        await(() -> shadowOf((WebView) shown().getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        main.findViewById(R.id.acceptBtn).performClick();
        await(() -> shown() instanceof DealsFragment);
        // The customer's consent must now be true on the server.
        assertTrue(ApiServer.customer(email).get("Kvkk").getAsBoolean());
    }

    @Test
    public void aKvkkTextThatFailedToLoadCantBeAccepted() throws Exception {
        email = "kvkkfail" + System.nanoTime() + "@mail.example";
        ApiServer.addCustomer("Ada", "Yilmaz", email, PASSWORD, "90", "5321234569");
        ApiServer.setOnRecord(email, true, false);
        SettingsUtil.getInstance().getUser().setEmail(email);
        SettingsUtil.getInstance().getUser().setPassword(PASSWORD);
        SettingsUtil.getInstance().Save();
        app.launch();
        await(() -> app.top() instanceof MainActivity && dialogSays(R.string.already_customer_kvkk_text));
        String token = SettingsUtil.getSystemToken();
        // With the wrong system token the KVKK text request fails, which shows an error dialog
        // titled with the KVKK title.
        SettingsUtil.setSystemToken("refused");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shown() instanceof KvkkFragment && dialog().isShowing() && dialog().getTitleView().getText().toString().equals(app.top().getString(R.string.kvkk_title)));
        // The token is restored before accepting, so only the missing text can block the consent.
        SettingsUtil.setSystemToken(token);
        dialog().dismiss();
        app.top().findViewById(R.id.acceptBtn).performClick();
        // Accepting without a loaded text asks the user to read it first and records nothing.
        assertTrue(dialogSays(R.string.kvkk_read_text));
        assertTrue(shown() instanceof KvkkFragment);
        assertFalse(ApiServer.customer(email).get("Kvkk").getAsBoolean());
    }

    @Test
    public void rejectingKvkkTwiceEndsInTheNoticeAndLogsOut() throws Exception {
        // The first rejection warns the user; two confirmations lead to the deletion notice.
        withoutKvkk().findViewById(R.id.cancelBtn).performClick();
        assertTrue(dialogSays(R.string.kvkk_reject_text));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> dialogSays(R.string.kvkk_delete_text));
        // By the time the notice shows, the customer has been removed from the server.
        assertNull(ApiServer.customer(email));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> app.top() instanceof WelcomeActivity);
        // The saved login is emptied after the notice is confirmed.
        assertEquals("", SettingsUtil.getInstance().getUser().getEmail());
    }

    @Test
    public void logoutClearsTheCustomerAndReturnsToTheWelcome() throws Exception {
        // Drawer position 11 asks to log out, and confirming clears the saved email, password and
        // customer token.
        signedIn().onNavigationDrawerItemSelected(11);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> app.top() instanceof WelcomeActivity && shown() instanceof WelcomeFragment);
        assertEquals("", SettingsUtil.getInstance().getUser().getEmail());
        assertEquals("", SettingsUtil.getInstance().getUser().getPassword());
        assertEquals("", SettingsUtil.getCustomerToken());
    }

    @Test
    public void backTwiceOnTheLastScreenLeaves() throws Exception {
        MainActivity main = signedIn();
        await(() -> shown() instanceof DealsFragment);
        // The first back press only shows the press-twice toast; the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.MSG_EXIT_PRESS_TWICE), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRefusedLogIsStoredThenSentOnTheHourlyTimerAndDeleted() throws Exception {
        MainActivity main = signedIn();
        String token = SettingsUtil.getSystemToken();
        SettingsUtil.setSystemToken("refused");
        // An unknown category fails and is logged; the log post is refused with the wrong token.
        new GetPromotionsByCategoryRequest("no-such-category", (Success, Code, Data) -> { });
        await(() -> Logs.listAll(Logs.class).size() == 1);
        final String log = Logs.listAll(Logs.class).get(0).getLog();
        // The stored log names the server method that failed.
        assertTrue(log.contains("GetPromotionListbyCategoryId"));
        // The right token is restored so the timer's upload is accepted.
        SettingsUtil.setSystemToken(token);
        // What the hourly timer runs.
        ReflectionHelpers.<TimerTask>getField(main, "m_timer_task").run();
        // Uploaded logs are deleted locally, and the server has received the same text.
        await(() -> Logs.listAll(Logs.class).isEmpty());
        assertTrue(ApiServer.logs().contains(log));
    }

    @Test
    public void profileDeepLinkOpensTheProfile() throws Exception {
        email = "link" + System.nanoTime() + "@mail.example";
        ApiServer.addCustomer("Ada", "Yilmaz", email, PASSWORD, "90", "5321234568");
        SettingsUtil.getInstance().getUser().setEmail(email);
        SettingsUtil.getInstance().getUser().setPassword(PASSWORD);
        SettingsUtil.getInstance().Save();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launch intent carries the deep link through the splash activity, which must end on
        // the profile screen.
        app.start(launch.putExtra(SplashActivity.EXTRA_DEEPLINK, "zorluworld://profile"));
        await(() -> app.top() instanceof MainActivity && shown() instanceof ProfileFragment);
    }
}
