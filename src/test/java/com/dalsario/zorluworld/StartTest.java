/*
 * A Robolectric test that launches the app through AppRunner and waits until WelcomeActivity shows
 * WelcomeFragment in its container. It then checks that the system token SettingsUtil holds was
 * issued by ApiServer. It does not extend AppTest, so none of that session reset runs first.
 */
package com.dalsario.zorluworld;

import com.dalsario.zorluworld.fragments.main.activities.WelcomeActivity;
import com.dalsario.zorluworld.fragments.welcome.WelcomeFragment;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;
import stub.start.AppRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLogsInAsSystemAndShowsTheWelcome() throws Exception {
        final AppRunner app = new AppRunner();
        app.launch();
        // Both the activity and the fragment in R.id.container must match; the 30 is passed
        // through to AppRunner.await as its limit.
        app.await(() -> app.top() instanceof WelcomeActivity
                && ((WelcomeActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment, 30);
        assertTrue(ApiServer.issuedSystemToken(SettingsUtil.getSystemToken()));
    }
}
