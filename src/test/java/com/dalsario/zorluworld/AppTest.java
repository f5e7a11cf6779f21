package com.dalsario.zorluworld;

import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.User;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.ApiServer;
import stub.start.AppRunner;

/** Base of the app's tests: a fresh session, the stand-in servers, and the app started as a person would. */
public abstract class AppTest {
    private static final AtomicInteger CUSTOMERS = new AtomicInteger();
    protected static final String PASSWORD = "secret1";

    protected AppRunner app;
    protected String email;
    protected String phone;

    @Before
    public void freshSession() throws Exception {
        ReflectionHelpers.setStaticField(SettingsUtil.class, "m_instance", null);
        SettingsUtil.IsNoLogin = false;
        SettingsUtil.guest = 0;
        SettingsUtil.didReceivePush = false;
        SettingsUtil.deeplinkHost = "";
        SettingsUtil.deeplinkParam = null;
        app = new AppRunner();
    }

    /** Waits (running the app) until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        app.await(condition, 30);
    }

    /** A customer of the stand-in whose saved e-mail and password the app logs in with at its start. */
    protected MainActivity signedIn() throws Exception {
        int n = CUSTOMERS.incrementAndGet();
        email = "customer" + n + "@mail.example";
        phone = String.format("53%08d", n);
        ApiServer.addCustomer("Ada", "Yilmaz", email, PASSWORD, "90", phone);
        User user = SettingsUtil.getInstance().getUser();
        user.setEmail(email);
        user.setPassword(PASSWORD);
        SettingsUtil.getInstance().Save();
        app.launch();
        await(() -> app.top() instanceof MainActivity);
        return (MainActivity) app.top();
    }
}
