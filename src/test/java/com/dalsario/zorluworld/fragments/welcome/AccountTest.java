/*
 * Robolectric tests of the welcome, registration, login, phone-validation and password-recovery
 * screens. They act through the views of whichever fragment sits in R.id.container of the top
 * activity. ApiServer answers the app's requests and exposes customers, SMS codes and mailed
 * passwords for the checks. Mails and phone numbers are built from System.nanoTime so each test
 * works on its own customers. By reflection, tests reach the app runner's controllers to recreate
 * or leave activities, and ApiServer's LOCK to hold answers back until the app is gone.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.TermsFragment;
import com.dalsario.zorluworld.fragments.main.CodesFragment;
import com.dalsario.zorluworld.fragments.main.DealsFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.main.activities.WelcomeActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    private Fragment shown() {
        // Null when the container is empty, in which case view() would throw.
        return ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean showing(Class<?> type) {
        // Also requires the fragment's view, because view() searches inside it.
        return type.isInstance(shown()) && shown().getView() != null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Looks only inside the current fragment's view, not the whole activity.
        return (T) shown().getView().findViewById(id);
    }

    private void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    private String loaded() {
        // Throws if nothing was loaded yet, so callers first await a non-null load.
        return shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** Recreates the top activity as the system does, its fragments restored from the saved state. */
    private void recreate() {
        // The runner's private list of controllers; only the one whose activity is on top is
        // recreated.
        List<ActivityController<?>> controllers = ReflectionHelpers.getField(app, "controllers");
        for (ActivityController<?> c : controllers) if (c.get() == app.top()) c.recreate();
    }

    /** Leaves the app: the top activity finishes and is destroyed. */
    private void leave() {
        // Captured before finish(), so the matching controller can still be found afterwards.
        Activity top = app.top();
        List<ActivityController<?>> controllers = ReflectionHelpers.getField(app, "controllers");
        top.finish();
        for (ActivityController<?> c : controllers) if (c.get() == top) c.pause().stop().destroy();
    }

    private boolean progressShowing() {
        // The activity's private "dialog" field; false when it is absent or hidden.
        Dialog progress = ReflectionHelpers.getField(app.top(), "dialog");
        return progress != null && progress.isShowing();
    }

    private MaterialDialog dialog() {
        MaterialDialog latest = null;
        // Returns the last MaterialDialog shown during the test, showing or not; dialogSays() also
        // checks it is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MaterialDialog) latest = (MaterialDialog) d;
        return latest;
    }

    private boolean dialogSays(String text) {
        // The content text must match exactly, not just contain the given text.
        return dialog() != null && dialog().isShowing() && dialog().getContentView().getText().toString().equals(text);
    }

    private void home() throws Exception {
        app.launch();
        await(() -> showing(WelcomeFragment.class));
        view(R.id.start).performClick();
        await(() -> showing(HomeFragment.class));
    }

    /** Picks Turkey (+90) in the prefix list and waits for the screen that opened it. */
    private void pickTurkey(int row, Class<?> back) throws Exception {
        view(row).performClick();
        await(() -> showing(CodesFragment.class) && this.<ListView>view(R.id.codesList).getAdapter() != null);
        ListView list = view(R.id.codesList);
        // Position 0 of the prefix list is Turkey, as the register test's codesTxt check confirms.
        list.performItemClick(null, 0, 0);
        await(() -> showing(back));
    }

    private void login(String mail, String password) throws Exception {
        type(R.id.emailTxt, mail);
        type(R.id.passwordTxt, password);
        // Does not wait; callers await the outcome they expect.
        view(R.id.login_btn).performClick();
    }

    private String newPhone() {
        // "54" followed by the last eight digits of nanoTime, zero-padded. For example,
        // 123456789012 % 100000000 = 56789012, which gives "5456789012", ten digits in all.
        return String.format("54%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void welcomeShowsTheTermsAndStartLeadsHome() throws Exception {
        app.launch();
        await(() -> showing(WelcomeFragment.class));
        // The welcome screen must come back after the activity is recreated from saved state.
        recreate();
        await(() -> showing(WelcomeFragment.class));
        view(R.id.info_btn).performClick();
        await(() -> showing(TermsFragment.class) && shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(loaded().contains("Terms of Use"));
        ((FragmentActivity) app.top()).getSupportFragmentManager().popBackStack();
        await(() -> showing(WelcomeFragment.class));
        view(R.id.start).performClick();
        await(() -> showing(HomeFragment.class));
    }

    @Test
    public void homeLeadsToLoginRegisterOrTheGuestMainScreen() throws Exception {
        home();
        view(R.id.login_btn).performClick();
        await(() -> showing(LoginFragment.class));
        ((FragmentActivity) app.top()).getSupportFragmentManager().popBackStack();
        await(() -> showing(HomeFragment.class));
        view(R.id.register_btn).performClick();
        await(() -> showing(RegisterFragment.class));
        ((FragmentActivity) app.top()).getSupportFragmentManager().popBackStack();
        await(() -> showing(HomeFragment.class));
        view(R.id.skip_btn).performClick();
        await(() -> app.top() instanceof MainActivity && showing(DealsFragment.class));
        // Skipping sets the guest flag IsNoLogin.
        assertTrue(SettingsUtil.IsNoLogin);
        // A guest asking for the profile is offered to register, and the welcome opens the form.
        ((MainActivity) app.top()).onNavigationDrawerItemSelected(9);
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        await(() -> app.top() instanceof WelcomeActivity && showing(RegisterFragment.class));
    }

    @Test
    public void registerWithConsentsLogsInAndAsksForTheSmsCode() throws Exception {
        home();
        view(R.id.register_btn).performClick();
        await(() -> showing(RegisterFragment.class));
        pickTurkey(R.id.codes, RegisterFragment.class);
        assertEquals("Turkey", this.<TextView>view(R.id.codesTxt).getText().toString());
        String mail = "new" + System.nanoTime() + "@mail.example", tel = newPhone();
        type(R.id.nameTxt, "Deniz");
        type(R.id.lastnameTxt, "Kaya");
        type(R.id.emailTxt, mail);
        type(R.id.telTxt, tel);
        type(R.id.passTxt, PASSWORD);
        type(R.id.passCheckTxt, PASSWORD);
        view(R.id.registerBtn).performClick();
        await(() -> showing(PermissionsFragment.class));

        // The agreement and KVKK must be on; the KVKK text comes from the server.
        view(R.id.acceptBtn).performClick();
        // Accepting without the user agreement shows its validation message first.
        assertTrue(dialogSays(app.top().getString(R.string.permission_useraggreement_validation)));
        dialog().dismiss();
        view(R.id.userAgreement_switch).performClick();
        view(R.id.acceptBtn).performClick();
        // With the agreement on, the KVKK consent is checked next.
        assertTrue(dialogSays(app.top().getString(R.string.permission_kvkk_validation)));
        dialog().dismiss();
        // Leaving the KVKK text without an answer leaves its switch off.
        view(R.id.kvkk_switch).performClick();
        await(() -> showing(KvkkFragment.class));
        ((FragmentActivity) app.top()).getSupportFragmentManager().popBackStack();
        await(() -> showing(PermissionsFragment.class));
        assertFalse(this.<ToggleButton>view(R.id.kvkk_switch).isChecked());
        view(R.id.kvkk_switch).performClick();
        await(() -> showing(KvkkFragment.class) && shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(loaded().contains("Personal Data Notice"));
        view(R.id.acceptBtn).performClick();
        await(() -> showing(PermissionsFragment.class));
        // The main looper is moved one second forward before the final accept.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view(R.id.acceptBtn).performClick();

        await(() -> showing(ValidationFragment.class) && this.<TextView>view(R.id.phoneTxt).getText().toString().equals(tel));
        // The server stores the KVKK consent, keeps the customer unvalidated, and holds an SMS
        // code under "90" plus the number.
        assertTrue(ApiServer.customer(mail).get("Kvkk").getAsBoolean());
        assertFalse(ApiServer.customer(mail).get("IsValid").getAsBoolean());
        assertNotNull(ApiServer.smsCode("90" + tel));
        assertEquals(mail, SettingsUtil.getInstance().getUser().getEmail());
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheServersRefusal() throws Exception {
        ApiServer.addCustomer("Ada", "Yilmaz", "login@mail.example", PASSWORD, "90", newPhone());
        home();
        view(R.id.login_btn).performClick();
        await(() -> showing(LoginFragment.class));
        login("login@mail", "abc");
        // A short address and a three-letter password fail locally, each with its own field error.
        assertEquals(app.top().getString(R.string.register_error_email_val), this.<TextView>view(R.id.emailTxt).getError().toString());
        assertEquals(app.top().getString(R.string.register_error_password_len), this.<TextView>view(R.id.passwordTxt).getError().toString());
        login("login@mail.example", "wrong1");
        await(() -> dialogSays("E-posta adresi veya şifre hatalı.")); // Login sends no culture
        dialog().dismiss();
        login("login@mail.example", PASSWORD);
        await(() -> app.top() instanceof MainActivity);
        // A successful login stores a non-empty customer token.
        assertFalse(SettingsUtil.getCustomerToken().isEmpty());
    }

    @Test
    public void savedLoginOpensTheDealsAtTheNextStart() throws Exception {
        final MainActivity main = signedIn();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DealsFragment);
    }

    @Test
    public void phoneValidationResendsChecksAndChangesTheNumber() throws Exception {
        String mail = "valid" + System.nanoTime() + "@mail.example", tel = newPhone(), other = newPhone();
        ApiServer.addCustomer("Ada", "Yilmaz", mail, PASSWORD, "90", tel);
        // With the customer set this way, the saved login opens on the validation screen, as the
        // await below confirms.
        ApiServer.setOnRecord(mail, false, true);
        // Saved credentials make launch() log in on its own.
        SettingsUtil.getInstance().getUser().setEmail(mail);
        SettingsUtil.getInstance().getUser().setPassword(PASSWORD);
        SettingsUtil.getInstance().Save();
        app.launch();
        await(() -> showing(ValidationFragment.class) && this.<TextView>view(R.id.phoneTxt).getText().toString().equals(tel));

        app.top().onOptionsItemSelected(new RoboMenuItem(R.id.resend));
        await(() -> ApiServer.smsCode("90" + tel) != null);
        String code = ApiServer.smsCode("90" + tel);
        // Chooses a code sure to differ from the one sent, so the server refuses it.
        type(R.id.smsTxt, code.equals("1234") ? "4321" : "1234");
        view(R.id.doneBtn).performClick();
        await(() -> dialogSays("The verification code is wrong."));
        dialog().dismiss();

        view(R.id.telRow).performClick();
        await(() -> showing(EditGsmFragment.class));
        // Changing the number goes through the same prefix list, now opened from codes2.
        pickTurkey(R.id.codes2, EditGsmFragment.class);
        type(R.id.telTxt, other);
        view(R.id.doneBtn).performClick();
        await(() -> showing(ValidationFragment.class) && this.<TextView>view(R.id.phoneTxt).getText().toString().equals(other));
        // The new number receives its own code, which validates the customer.
        type(R.id.smsTxt, ApiServer.smsCode("90" + other));
        view(R.id.doneBtn).performClick();
        await(() -> app.top() instanceof MainActivity);
        assertTrue(ApiServer.customer(mail).get("IsValid").getAsBoolean());
    }

    @Test
    public void validationAnswersArrivingAfterTheAppIsLeftChangeNothing() throws Exception {
        String mail = "late" + System.nanoTime() + "@mail.example", tel = newPhone();
        ApiServer.addCustomer("Ada", "Yilmaz", mail, PASSWORD, "90", tel);
        ApiServer.setOnRecord(mail, false, true);
        SettingsUtil.getInstance().getUser().setEmail(mail);
        SettingsUtil.getInstance().getUser().setPassword(PASSWORD);
        SettingsUtil.getInstance().Save();
        // ApiServer's static lock; while the test holds it, server answers are held back.
        Object server = ReflectionHelpers.getStaticField(ApiServer.class, "LOCK");
        app.launch();
        await(() -> showing(ValidationFragment.class));
        view(R.id.telRow).performClick();
        await(() -> showing(EditGsmFragment.class));
        synchronized (server) { // the stand-in answers once the app is left
            ((FragmentActivity) app.top()).getSupportFragmentManager().popBackStackImmediate();
            leave();
        }
        app.launch();
        // On relaunch the old number is still shown, so the late answer changed nothing.
        await(() -> showing(ValidationFragment.class) && this.<TextView>view(R.id.phoneTxt).getText().toString().equals(tel));
        app.top().onOptionsItemSelected(new RoboMenuItem(R.id.resend));
        // Waits until the resent code exists and the progress dialog is gone before typing it.
        await(() -> ApiServer.smsCode("90" + tel) != null && !progressShowing());
        type(R.id.smsTxt, ApiServer.smsCode("90" + tel));
        synchronized (server) {
            view(R.id.doneBtn).performClick();
            leave();
        }
        // The server records the validation even though the app had already left.
        await(() -> ApiServer.customer(mail).get("IsValid").getAsBoolean());
        // Real time for the late answer to reach the gone activity before the next launch.
        Thread.sleep(500);
        app.launch();
        // The next start goes straight to the main screen.
        await(() -> app.top() instanceof MainActivity);
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        String mail = "forgot" + System.nanoTime() + "@mail.example";
        ApiServer.addCustomer("Ada", "Yilmaz", mail, PASSWORD, "90", newPhone());
        home();
        view(R.id.login_btn).performClick();
        await(() -> showing(LoginFragment.class));
        view(R.id.forgotPasswordTxt).performClick();
        await(() -> showing(ForgotPasswordFragment.class));
        type(R.id.emailTxt, "nobody@mail.example");
        // Tapping telTxt sends the recovery request for the typed address.
        view(R.id.telTxt).performClick();
        await(() -> dialogSays("No member is registered with this e-mail address."));
        dialog().dismiss();
        type(R.id.emailTxt, mail);
        view(R.id.telTxt).performClick();
        await(() -> showing(LoginFragment.class));
        // Logs in with the password the server mailed.
        login(mail, ApiServer.mailedPassword(mail));
        await(() -> app.top() instanceof MainActivity);
    }
}
