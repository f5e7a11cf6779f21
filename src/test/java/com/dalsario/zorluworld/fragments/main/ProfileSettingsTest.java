/*
 * Tests the profile form, settings, about pages and password change on a signed-in MainActivity
 * against the stub ApiServer. The main field points at the current activity, and shown, view and
 * text read the fragment now in R.id.container. Those helpers must therefore follow a showing wait
 * after each navigation. recreate swaps main for the new activity, and settled reads the
 * activity's private progress dialog to tell whether it is still showing. Some tests hold
 * ApiServer's LOCK or leave a screen early, so answers arrive after their screen has gone.
 */
package com.dalsario.zorluworld.fragments.main;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.SliderLayout;
import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.dataaccess.Customer.LoginRequest;
import com.dalsario.zorluworld.fragments.TermsFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.welcome.KvkkFragment;
import com.dalsario.zorluworld.fragments.welcome.ValidationFragment;
import com.dalsario.zorluworld.models.SelectionModel;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.ApiServer;
import stub.start.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest extends AppTest {
    private MainActivity main;

    private Fragment shown() {
        // The fragment in the container, or null before any has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void showing(final Class<?> type) throws Exception {
        // Waits for both the class and a created view, because view() dereferences getView without
        // a null check.
        await(() -> type.isInstance(shown()) && shown().getView() != null);
    }

    /** Opens a row's list and taps the item with that name. */
    private void pick(int row, String name) throws Exception {
        // Every item whose name matches is clicked, not only the first. The helper then waits
        // until the choice has returned to ProfileFragment.
        view(row).performClick();
        showing(SelectionFragment.class);
        ListView list = (ListView) view(R.id.list);
        for (int i = 0; i < list.getCount(); i++)
            if (((SelectionModel) list.getAdapter().getItem(i)).getName().equals(name))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        showing(ProfileFragment.class);
    }

    private void search(String query) {
        // The search row opens a MaterialDialog; the query is typed into it and confirmed.
        view(R.id.searchList).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.getCustomView().findViewById(R.id.searchTxt)).setText(query);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void editTheProfileAndValidateTheNewPhone() throws Exception {
        main = signedIn();
        // Drawer item 9 opens the profile. The wait for the name "Ada" makes sure the form was
        // filled from the server.
        main.onNavigationDrawerItemSelected(9);
        await(() -> shown() instanceof ProfileFragment && shown().getView() != null && text(R.id.nameTxt).equals("Ada"));
        view(R.id.job).performClick();
        showing(SelectionFragment.class);
        // "xyz" matches no job and shows a dialog with the not-loaded message. "teach" leaves one
        // job, which becomes "Teacher" once tapped.
        search("xyz");
        assertEquals(main.getString(R.string.search_selections_not_loaded), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        search("teach");
        ListView jobs = (ListView) view(R.id.list);
        assertEquals(1, jobs.getCount());
        jobs.performItemClick(jobs.getAdapter().getView(0, null, jobs), 0, 0);
        showing(ProfileFragment.class);
        assertEquals("Teacher", text(R.id.jobTxt));
        // The cities row becomes visible only after a country is chosen, and the county is picked
        // after the city.
        pick(R.id.countries, "Turkey");
        await(() -> view(R.id.cities).getVisibility() == View.VISIBLE);
        pick(R.id.cities, "İstanbul");
        pick(R.id.counties, "Beşiktaş");
        view(R.id.birth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 4 is May, and the field must show
        // "17.05.1990" as day, month and year.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(R.id.birthTxt).equals("17.05.1990"));

        // the form's checks stop a bad e-mail and a short Turkish number
        ((TextView) view(R.id.emailTxt)).setText("not-a-mail");
        ((TextView) view(R.id.telTxt)).setText("53212");
        // Save is tapped with a malformed e-mail and a five-digit phone; both fields must get an
        // error and the form stays open.
        view(R.id.button).performClick();
        assertNotNull(((TextView) view(R.id.emailTxt)).getError());
        assertNotNull(((TextView) view(R.id.telTxt)).getError());

        ((TextView) view(R.id.emailTxt)).setText(email);
        ((TextView) view(R.id.telTxt)).setText("5329876543");
        // Valid fields lead to the SMS validation screen. The server marks the customer not valid
        // until the code sent to the phone is typed, and that phone is stored with 90 in front of
        // the number.
        view(R.id.button).performClick();
        showing(ValidationFragment.class);
        assertEquals(false, ApiServer.customer(email).get("IsValid").getAsBoolean());
        ((TextView) view(R.id.smsTxt)).setText(ApiServer.smsCode("905329876543"));
        // Entering the code returns to the profile, and the server then marks the customer valid
        // and stores the new phone.
        view(R.id.doneBtn).performClick();
        showing(ProfileFragment.class);
        assertEquals(true, ApiServer.customer(email).get("IsValid").getAsBoolean());
        assertEquals("5329876543", ApiServer.customer(email).get("MobilPhone").getAsString());

        // A fresh ProfileFragment loads its values from the server, so the county, city, job and
        // birth date it shows prove the save reached the server.
        main.addFragmentToActivity(R.id.container, ProfileFragment.newInstance(), true);
        await(() -> shown() instanceof ProfileFragment && shown().getView() != null && text(R.id.countyTxt).equals("Beşiktaş"));
        assertEquals("İstanbul", text(R.id.cityTxt));
        assertEquals("Teacher", text(R.id.jobTxt));
        assertEquals("17.05.1990", text(R.id.birthTxt));
    }

    private boolean settled() {
        // Reads MainActivity's private dialog field by reflection; no dialog, or one that is not
        // showing, counts as settled.
        android.app.Dialog progress = ReflectionHelpers.getField(main, "dialog");
        return progress == null || !progress.isShowing();
    }

    private void recreate() throws Exception {
        // The old instance is kept so the wait can tell when the top activity has been replaced by
        // a new one.
        final MainActivity before = main;
        main.recreate();
        await(() -> app.top() != before);
        main = (MainActivity) app.top();
    }

    @Test
    public void profileOutlivesFailedAndLateAnswersAndRecreation() throws Exception {
        main = signedIn();
        // The real token is saved so it can be restored after the refused request.
        final String token = SettingsUtil.getCustomerToken();
        // a refused form shows the server's message; the empty form's rows open nothing
        SettingsUtil.setCustomerToken("refused");
        // With the "refused" token the profile request fails, and its message, which must mention
        // "session", is shown in a MaterialDialog.
        main.onNavigationDrawerItemSelected(9);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("session"));
        SettingsUtil.setCustomerToken(token);
        // On the empty form, tapping sex and then save must leave the profile screen in place once
        // no progress dialog shows.
        view(R.id.sex).performClick();
        view(R.id.button).performClick();
        await(this::settled);
        assertTrue(shown() instanceof ProfileFragment);

        // after the activity is recreated, back shows the job list and then the profile again
        main.addFragmentToActivity(R.id.container, ProfileFragment.newInstance(), true);
        // The form is opened again with a valid token, and recreation happens while the job list
        // is on top.
        await(() -> shown() instanceof ProfileFragment && shown().getView() != null && text(R.id.nameTxt).equals("Ada"));
        view(R.id.job).performClick();
        showing(SelectionFragment.class);
        recreate();
        await(() -> shown() != null && shown().getView() != null);
        main.getSupportFragmentManager().popBackStack();
        showing(SelectionFragment.class);
        // After recreation and one back step the job list is shown with more than one item, so its
        // data was loaded again.
        assertTrue(((ListView) view(R.id.list)).getCount() > 1);

        // the activity goes again while the profile's form is asked for; the answer comes later
        synchronized (ReflectionHelpers.<Object>getStaticField(ApiServer.class, "LOCK")) {
            main.getSupportFragmentManager().popBackStack();
            showing(ProfileFragment.class);
            recreate();
        }
        final long answered = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > answered && settled() && shown() != null && shown().getView() != null);
    }

    @Test
    public void settingsLeftBeforeItsListsCome() throws Exception {
        main = signedIn();
        // Drawer item 10 opens settings, and the pending transaction is run at once so the screen
        // can be left before its lists arrive.
        main.onNavigationDrawerItemSelected(10);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof SettingsFragment);
        // left before the language list comes, which then has no screen to fill
        main.getSupportFragmentManager().popBackStackImmediate();
        // After two seconds and with no progress dialog, some screen other than settings must be
        // shown.
        final long answered = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > answered && settled());
        assertTrue(shown() != null && !(shown() instanceof SettingsFragment));
    }

    private void openSettings() throws Exception {
        main = signedIn();
        main.onNavigationDrawerItemSelected(10);
        // A filled notification_text is the sign the test uses that settings have loaded.
        await(() -> shown() instanceof SettingsFragment && shown().getView() != null && text(R.id.notification_text).length() > 0);
    }

    /**
     * Opens the row's choice dialog, selects the given index and confirms.
     */
    private void choose(int row, int index) {
        view(row).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void settingsSwitchNotificationsCameraAndLanguage() throws Exception {
        // Two cameras are registered: id 0 with default info and id 1 facing front, so choosing
        // index 1 picks the front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        openSettings();
        // The e-mail switch is toggled once. After the language change rebuilds the screen, it
        // must still be checked.
        view(R.id.emailSwitch).performClick();

        choose(R.id.camera, 1);
        assertEquals(1, SettingsUtil.getInstance().getUser().getCamera());

        // Changing the language replaces SettingsFragment with a new instance, so the wait needs
        // an object other than before, showing "Türkçe".
        final Fragment before = shown();
        choose(R.id.language, 0);
        // Index 0 of the language dialog stores "tr" and index 1 stores "en".
        assertEquals("tr", SettingsUtil.getInstance().getUser().getLanguage());
        await(() -> shown() instanceof SettingsFragment && shown() != before && shown().getView() != null
                && text(R.id.language_text).equals("Türkçe") && text(R.id.notification_text).length() > 0);
        assertTrue(((android.widget.ToggleButton) view(R.id.emailSwitch)).isChecked());
        speaks("Ayarlar", "Anlık bildirimler", "Mevcut şifre", "Mevcut şifre yanlış.");

        choose(R.id.language, 1);
        assertEquals("en", SettingsUtil.getInstance().getUser().getLanguage());
        await(() -> shown() instanceof SettingsFragment && shown().getView() != null
                && text(R.id.language_text).equals("English") && text(R.id.notification_text).length() > 0);
        speaks("Settings", "Push notifications", "Current password", "The current password is wrong.");

        // the scanner opens the chosen front camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Drawer item 0 opens the scanner. With camera permission granted, it must open camera 1,
        // the one chosen above.
        main.onNavigationDrawerItemSelected(0);
        await(() -> ShadowCamera.getLastOpenedCameraId() == 1);
    }

    /** The drawer, the settings rows and the change-password form with its error, in the chosen language. */
    private void speaks(String drawerSettings, String pushRow, String oldHint, String oldWrong) throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // Drawer row 10 holds the settings item; its visible text, trimmed, must be in the chosen
        // language.
        assertEquals(drawerSettings, AppRunner.visibleText(drawer.getAdapter().getView(10, null, drawer)).trim());
        assertTrue(AppRunner.visibleText(shown().getView()).contains(pushRow));
        // The password form's hint, and the error for a wrong old password, must also be in that
        // language. Back then returns to settings, and the helper waits for them to reload.
        row(R.id.password, ChangePasswordFragment.class, false);
        assertEquals(oldHint, ((TextView) view(R.id.oldpassword)).getHint().toString());
        changePassword("wrong1", "newpass1", "newpass1");
        assertEquals(oldWrong, ((TextView) view(R.id.oldpassword)).getError().toString());
        main.getSupportFragmentManager().popBackStack();
        await(() -> shown() instanceof SettingsFragment && shown().getView() != null && text(R.id.notification_text).length() > 0);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    private void row(int id, final Class<?> screen, boolean web) throws Exception {
        view(id).performClick();
        showing(screen);
        // With web true, the helper also waits until the screen's WebView has been given HTML
        // through loadDataWithBaseURL.
        if (web) await(() -> shadowOf(web(shown().getView())).getLastLoadDataWithBaseURL() != null);
    }

    @Test
    public void aboutShowsTermsKvkkContactAndHelp() throws Exception {
        openSettings();
        row(R.id.about, InfoFragment.class, false);
        row(R.id.legal, TermsFragment.class, true);
        main.getSupportFragmentManager().popBackStack();
        showing(InfoFragment.class);
        row(R.id.kvkk, KvkkFragment.class, true);
        main.getSupportFragmentManager().popBackStack();
        showing(InfoFragment.class);
        row(R.id.howtouse, HelpFragment.class, false);
        SliderLayout slides = (SliderLayout) view(R.id.slider);
        // Four moves from position 0 reach position 4, and a fifth wraps back to 0.
        for (int i = 0; i < 4; i++) slides.moveNextPosition(false);
        assertEquals(4, slides.getCurrentPosition());
        slides.moveNextPosition(false);
        assertEquals(0, slides.getCurrentPosition());
        main.getSupportFragmentManager().popBackStack();
        showing(InfoFragment.class);
        row(R.id.contactus, ContactUsFragment.class, false);

        // Each contact button starts an intent, which is read back from the shadow application.
        view(R.id.btnWeb).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.contact.example/", web.getDataString());
        // Without CALL_PHONE the phone button starts no call and requests that permission. Once it
        // is granted, the next tap starts ACTION_CALL.
        view(R.id.btnTel).performClick();
        assertNotEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view(R.id.btnTel).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The mail button starts a chooser that wraps the mail intent in EXTRA_INTENT, with the
        // address first in EXTRA_EMAIL.
        view(R.id.btnMail).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private void changePassword(String old, String fresh, String again) {
        ((TextView) view(R.id.oldpassword)).setText(old);
        ((TextView) view(R.id.password)).setText(fresh);
        ((TextView) view(R.id.passwordcheck)).setText(again);
        // Results are not checked here; each caller checks field errors, the stored password or
        // the next screen.
        view(R.id.done).performClick();
    }

    @Test
    public void changeThePasswordAfterItsChecks() throws Exception {
        openSettings();
        row(R.id.password, ChangePasswordFragment.class, false);
        // Checks run in order: a wrong old password, then a new password that is too short, then a
        // repeat that does not match. None of them changes the stored password.
        changePassword("wrong1", "newpass1", "newpass1");
        assertEquals(main.getString(R.string.change_password_password_error), ((TextView) view(R.id.oldpassword)).getError().toString());
        changePassword(PASSWORD, "abc", "abc");
        assertEquals(main.getString(R.string.register_error_password_len), ((TextView) view(R.id.password)).getError().toString());
        changePassword(PASSWORD, "newpass1", "newpass2");
        assertEquals(main.getString(R.string.register_error_password_check), ((TextView) view(R.id.password)).getError().toString());
        assertEquals(PASSWORD, SettingsUtil.getInstance().getUser().getPassword());

        // A valid change returns to settings and stores the new password locally, and the server
        // then accepts it for login.
        changePassword(PASSWORD, "newpass1", "newpass1");
        showing(SettingsFragment.class);
        assertEquals("newpass1", SettingsUtil.getInstance().getUser().getPassword());
        final AtomicBoolean signedIn = new AtomicBoolean();
        new LoginRequest(email, "newpass1", (Success, Code, Data, Message) -> signedIn.set(Success));
        await(signedIn::get);

        // the screen is left before the server's answer: the new password is still kept
        await(() -> text(R.id.notification_text).length() > 0);
        row(R.id.password, ChangePasswordFragment.class, false);
        changePassword("newpass1", "newpass2", "newpass2");
        // The form is popped right after done. The stored password must still become "newpass2",
        // and settings must be shown.
        main.getSupportFragmentManager().popBackStackImmediate();
        await(() -> "newpass2".equals(SettingsUtil.getInstance().getUser().getPassword()));
        showing(SettingsFragment.class);
    }
}
