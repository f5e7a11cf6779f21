/*
 * Checks that the settings switch tags the newest registered push device with "DisablePush" and
 * removes the tag again, using the stub push server's device list and tags. The test opens
 * settings from the drawer, waits for the switch label, toggles the switch and reads the tags back
 * from the server.
 */
package com.dalsario.zorluworld.fragments.main;

import android.widget.ListView;
import android.widget.TextView;

import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.netmera.mobile.NetmeraPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest extends AppTest {

    @Test
    public void theSettingsSwitchTagsTheDevice() throws Exception {
        final MainActivity main = signedIn();
        List<String> devices = NetmeraPushServer.registeredDevices();
        // The last entry is taken as this app's device, so with three registered devices index 2
        // is used; an empty list throws here.
        final String device = devices.get(devices.size() - 1);
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 10, 10);
        // The settings screen is ready once its notification label exists and reads "Off".
        await(() -> main.findViewById(R.id.notification_text) != null
                && ((TextView) main.findViewById(R.id.notification_text)).getText().toString().equals("Off"));
        main.findViewById(R.id.notificationSwitch).performClick();
        // Sets a wall-clock deadline one second ahead, so the change from the first click has time
        // to be answered before the next click.
        final long answered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > answered);

        main.findViewById(R.id.notificationSwitch).performClick();
        // A click from the switched-on state must put "DisablePush" on the device's tags at the
        // server.
        await(() -> NetmeraPushServer.tags(device).contains("DisablePush"));
        main.findViewById(R.id.notificationSwitch).performClick();
        await(() -> !NetmeraPushServer.tags(device).contains("DisablePush"));
        // After the tag is removed, the server accepts a push to the same device.
        assertNotNull(NetmeraPushServer.sendPush(device, "Hello", "Welcome back"));
    }
}
