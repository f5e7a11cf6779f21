/*
 * Drives the app under Robolectric through three mall-service screens: the Wi-Fi page, the events
 * calendar and the valet call. Each test reaches a screen either by clicking a navigation drawer
 * row or by adding a fragment directly. It then taps buttons and waits until the latest alert text
 * and the shown views match. The current screen and the latest alert come from static helpers of
 * LoyaltyCardsTest, and text reads one TextView of that screen.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.main.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static com.dalsario.zorluworld.fragments.main.LoyaltyCardsTest.alert;
import static com.dalsario.zorluworld.fragments.main.LoyaltyCardsTest.screen;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallServicesTest extends AppTest {

    /**
     * Returns "" instead of throwing when there is no current screen, its view is not created yet,
     * or the id is not in it. That lets text sit inside await conditions that are checked before
     * the screen is ready.
     */
    private static String text(MainActivity main, int id) {
        View v = screen(main) == null || screen(main).getView() == null ? null : screen(main).getView().findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    @Test
    public void wifiOpensForThisAddressAndPhone() throws Exception {
        final MainActivity main = signedIn();
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 3, 3);
        // Drawer row 3 opens the Wi-Fi screen. The wait also needs the phone field to hold the
        // signed-in user's phone, so the screen has its data before Connect is tapped.
        await(() -> screen(main) instanceof WifiFragment && text(main, R.id.phoneTxt).equals(phone));
        main.findViewById(R.id.connectBtn).performClick();
        // The shadow WifiManager has no connection info yet, so the first connect is refused with
        // this message.
        await(() -> alert().equals("Please connect to the mall Wi-Fi network first."));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("10.20.30.40"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        main.findViewById(R.id.connectBtn).performClick();
        await(() -> alert().equals("Your internet access is open.") && text(main, R.id.ipTxt).equals("10.20.30.40"));
    }

    @Test
    public void aGuestSeesTheEventsPage() throws Exception {
        // Guest path: launch, wait for the welcome screen's start button, tap it, then tap skip,
        // which must land on MainActivity without signing in.
        app.launch();
        await(() -> app.top() instanceof WelcomeActivity && app.top().findViewById(R.id.start) != null);
        app.top().findViewById(R.id.start).performClick();
        await(() -> app.top().findViewById(R.id.skip_btn) != null);
        app.top().findViewById(R.id.skip_btn).performClick();
        await(() -> app.top() instanceof MainActivity);
        final MainActivity main = (MainActivity) app.top();
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 6, 6);
        // Drawer row 6 opens the events screen. The title and a description containing "Jazz
        // night" show that the events were loaded from the server.
        await(() -> screen(main) instanceof UpcomingEventsFragment && text(main, R.id.titleTxt).equals("Events Calendar")
                && text(main, R.id.descTxt).contains("Jazz night"));
    }

    @Test
    public void valetCallsTheCarToTheChosenExit() throws Exception {
        final MainActivity main = signedIn();
        // The valet screen is added straight into the container rather than through the drawer.
        main.addFragmentToActivity(R.id.container, ValeFragment.newInstance(), true);
        await(() -> text(main, R.id.commentText1).equals("Valet"));
        // The call button checks in order: an empty ticket number first, then, once "4711" is
        // typed, a missing exit.
        main.findViewById(R.id.call_button).performClick();
        await(() -> alert().equals("Please enter your ticket number."));
        ((EditText) main.findViewById(R.id.numberText)).setText("4711");
        main.findViewById(R.id.call_button).performClick();
        await(() -> alert().equals("Please choose an exit."));

        // The exit row opens a SelectionFragment. Tapping its first row returns to the valet
        // screen with "Hotel Entrance" as the chosen door, after which the call succeeds and names
        // that exit.
        main.findViewById(R.id.doorSelect).performClick();
        await(() -> screen(main) instanceof SelectionFragment);
        ((ListView) screen(main).getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        await(() -> text(main, R.id.doorSelect).equals("Hotel Entrance"));
        main.findViewById(R.id.call_button).performClick();
        await(() -> alert().startsWith("Your car is being brought to Hotel Entrance."));
    }
}
