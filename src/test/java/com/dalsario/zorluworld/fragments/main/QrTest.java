/*
 * Drives QR scanning on the signed-in main screen. The tests open the scanner tab, grant the
 * camera with request code 3, and feed decoded text straight into the scanner view's result
 * handler through reflection. Each code must route to its screen and drawer item, and a store
 * offer can be redeemed only once. Other tests cover camera release on pause, stop and leaving,
 * and leaving a screen before its server answer arrives with no dialog shown. All tests share the
 * inherited `main` field and the screen helpers, so `main` must be set by `signedIn()` before any
 * helper runs. `handler()` and `camera()` read private fields of whichever scanner fragment is
 * shown.
 */
package com.dalsario.zorluworld.fragments.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentTypeRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetRedemptionSelectedRequest;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.main.activities.MessagesActivity;
import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import eu.livotov.labs.android.camview.ScannerLiveView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrTest extends ScreenTest {
    /**
     * Paired index by index with GRANTED when a permission result is delivered by hand.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    /**
     * Taps the second bottom tab and waits until the container shows the new scanner fragment.
     */
    private QrNewFragment openScanner() throws Exception {
        main.findViewById(R.id.bar2).performClick();
        await(() -> shown() instanceof QrNewFragment);
        return (QrNewFragment) shown();
    }

    private ZXingScannerView.ResultHandler handler() {
        // The handler stays null until the fragment starts the camera, so it also shows whether
        // scanning is live.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(shown(), "mScannerView"), "mResultHandler");
    }

    /** What the scanner view does with a decoded code: hands it once to its result handler. */
    private void scan(String text) {
        ZXingScannerView.ResultHandler handler = handler();
        // Clearing the field first means a later scan only works if the fragment registers itself
        // again, which the unrecognised-code case checks.
        ReflectionHelpers.setField(ReflectionHelpers.getField(shown(), "mScannerView"), "mResultHandler", null);
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void scanStartsOnceTheCameraIsGrantedAndOpensTheCodesScreen() throws Exception {
        main = signedIn();
        // The activity must be declared portrait in the manifest.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).screenOrientation);
        QrNewFragment qr = openScanner();
        // Opening the scanner without the camera grant makes the activity ask for it with request
        // code 3, and the grant is delivered back with that same code.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(handler());
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        main.onRequestPermissionsResult(3, CAMERA, GRANTED);
        // The grant alone starts scanning, with the fragment itself as the handler.
        assertSame(qr, handler());
        scan("ZW-NOT-A-CODE");
        assertEquals("This QR code is not recognised.", answer());
        // After the error dialog is confirmed, the same fragment is listening again.
        assertSame(qr, handler());
        scan("ZW-CAMPAIGN-P1");
        // The campaign code opens the detail of the first deal from the deals test data.
        await(() -> shown() instanceof DealDetailFragment && DealsTest.DEALS.get(0).equals(text(R.id.titleTxt)));
    }

    /** The open camera of the shown scanner, or null. */
    private Object camera() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(shown(), "mScannerView"), "mCameraWrapper");
    }

    /** The main screen's controller, to pause and resume it as the system does. */
    private ActivityController<? extends Activity> screen() {
        // Finds main's controller in the test app's private list of controllers; it returns null
        // when main is not in the list.
        for (ActivityController<? extends Activity> c : ReflectionHelpers.<List<ActivityController<? extends Activity>>>getField(app, "controllers"))
            if (c.get() == main) return c;
        return null;
    }

    @Test
    public void cameraOpensAgainWhenTheAppReturnsAfterTheGrant() throws Exception {
        main = signedIn();
        openScanner();
        screen().pause(); // the permission prompt covers the app
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        // The grant is delivered while the activity is paused, so the camera can only open on
        // resume.
        main.onRequestPermissionsResult(3, CAMERA, GRANTED);
        screen().resume();
        await(() -> camera() != null);
        screen().pause().stop(); // to the background
        // Stopping the activity must close the camera, which leaves the wrapper null.
        assertNull(camera());
        screen().restart().resume();
        await(() -> camera() != null);
    }

    /** Every request the app made has had its answer delivered. */
    private boolean answered() {
        // The request queue's set of current requests is empty once no request is still waiting
        // for its answer.
        return ReflectionHelpers.<Set<?>>getField(DalsarioWorld.getInstance().getRequestQueue(), "mCurrentRequests").isEmpty();
    }

    private void noDialogShown() {
        // Robolectric keeps every dialog that was ever shown, including dismissed ones, so each
        // must simply be closed by now.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void aLookupAnsweredAfterTheScannerIsLeftShowsNothing() throws Exception {
        // Granting before sign-in lets the scanner start its camera without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main = signedIn();
        openScanner();
        scan("ZW-NOT-A-CODE");
        main.getSupportFragmentManager().popBackStackImmediate(); // left before the answer
        await(this::answered);
        // Going back from the scanner lands on the deals screen, and the late answer must not
        // change that.
        assertTrue(shown() instanceof DealsFragment);
        noDialogShown();
    }

    @Test
    public void everyCodeTypeOpensItsScreenAndDrawerItem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main = signedIn();
        // Each row gives the scanned text, the fragment it must show, and the drawer index it must
        // select. A null fragment means the messages activity opens instead, and -1 means no
        // drawer item; for example "ZW-STORE-S3" must show the store detail with item 7 selected.
        Object[][] routes = {
                {"ZW-CAMPAIGNS", DealsFragment.class, 1}, {"ZW-FIXCAMPAIGNS", DealsFragment.class, 2},
                {"ZW-CAMPAIGN-P1", DealDetailFragment.class, 1}, {"ZW-FIXCAMPAIGN-P5", DealDetailFragment.class, 2},
                {"ZW-PAYMENTCARDS", CardsFragment.class, -1}, {"ZW-CARDS", ZwCardFragment.class, 4},
                {"ZW-CARD-1", ZwCardDetailFragment.class, 4}, {"ZW-EVENTS", UpcomingEventsFragment.class, 6},
                {"ZW-STORES", StoresFragment.class, 7}, {"ZW-STORE-S3", StoreDetailFragment.class, 7},
                {"ZW-HISTORY", HistoryFragment.class, 8}, {"ZW-PROFILE", ProfileFragment.class, 9},
                {"ZW-SETTINGS", SettingsFragment.class, 10}, {"ZW-MESSAGES", null, 5}, {"ZW-REDEEM-S2", DealChooseFragment.class, -1}};
        for (Object[] route : routes) {
            // Each code is scanned from a freshly opened scanner, whatever screen the previous
            // code left.
            openScanner();
            scan((String) route[0]);
            await(() -> (route[1] == null ? app.top() instanceof MessagesActivity : ((Class<?>) route[1]).isInstance(shown())) && settled());
            // The code is the failure message, so a wrong route names its code.
            assertEquals((String) route[0], route[2], main.current_item);
        }
    }

    @Test
    public void redeemsAStoreOfferOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main = signedIn();
        openScanner();
        scan("ZW-REDEEM-S2");
        // The store code opens a chooser dialog listing the store's offers.
        MaterialDialog chooser = dialog();
        // The greeting combines the signed-in customer's name with the store name.
        assertEquals("Dear Ada Yilmaz, welcome to ADIM AYAKKABI.", text(R.id.dealDesc));
        assertEquals("10% off bags", chooser.getListView().getAdapter().getItem(1));
        chooser.setSelectedIndex(1);
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        // After the pick, the screen shows the chosen offer's title.
        assertEquals("10% off bags", text(R.id.title));
        view(R.id.button).performClick();
        await(() -> shown() instanceof RedemptionResultFragment);
        assertEquals(main.getString(R.string.redemption_title), main.getSupportActionBar().getTitle());
        JsonArray history = ApiServer.history(email);
        assertEquals(1, history.size());
        // The server records the redemption under its own Turkish title, not the displayed one.
        assertEquals("Çantada %10 indirim", history.get(0).getAsJsonObject().get("PromotionTitle").getAsString());
        main.onBackPressed();
        await(() -> shown() instanceof DealChooseFragment);
        view(R.id.button).performClick();
        // A second redemption of the same offer is refused with a dialog.
        assertEquals("You have already used this campaign.", answer());
        // Checks that the scanner can still be opened after the refusal.
        openScanner();
    }

    /**
     * Selects the offer at index deal in the chooser dialog and confirms it.
     */
    private void pick(int deal) throws Exception {
        MaterialDialog chooser = dialog();
        chooser.setSelectedIndex(deal);
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aNewPickAfterARedemptionIsKeptWhenTheAppIsRecreated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main = signedIn();
        openScanner();
        scan("ZW-REDEEM-S2");
        pick(1);
        view(R.id.button).performClick();
        await(() -> shown() instanceof RedemptionResultFragment);
        main.onBackPressed();
        await(() -> shown() instanceof DealChooseFragment && shown().getView() != null);
        // Opens the chooser again on the choose screen after a redemption.
        view(R.id.choose).performClick();
        pick(0);
        // The second pick, index 0, must survive the activity being recreated, in both the deal
        // title and the title view.
        recreateAndGoBack(DealChooseFragment.class);
        assertEquals("100 TL off shoes", text(R.id.dealTitle));
        assertEquals("100 TL off shoes", text(R.id.title));
    }

    @Test
    public void aStoreWithNoOffersLeftIsAskedForAgainAfterRecreation() throws Exception {
        main = signedIn();
        // Before the screen opens, offers P3 and P4 are marked as chosen and then as paid. Each
        // payment call is made from the answer of its selection call.
        for (final String offer : new String[] {"P3", "P4"}) {
            final AtomicInteger done = new AtomicInteger();
            new SetRedemptionSelectedRequest("ZW-REDEEM-S2", offer, (s, c, d, m) ->
                    new SetPaymentTypeRequest("ZW-REDEEM-S2", offer, false, (s2, c2, d2, m2) -> done.set(1)));
            // Waits for each offer's payment answer before the next offer, so the calls never
            // overlap.
            await(() -> done.get() == 1);
        }
        main.addFragmentToActivity(R.id.container, DealChooseFragment.newInstance("ZW-REDEEM-S2"), true);
        MaterialDialog none = dialog();
        // With these offers taken, opening the store's choose screen shows the deals error instead
        // of a chooser.
        assertEquals(main.getString(R.string.deals_error), none.getContentView().getText().toString());
        none.dismiss();
        recreateAndGoBack(DealChooseFragment.class);
        // After recreation the screen asks again and shows the same error.
        assertEquals(main.getString(R.string.deals_error), answer());
    }

    @Test
    public void leavingTheOffersBeforeTheyLoadKeepsTheApp() throws Exception {
        main = signedIn();
        synchronized (ReflectionHelpers.<Object>getStaticField(ApiServer.class, "LOCK")) { // the server holds its answers
            main.addFragmentToActivity(R.id.container, DealChooseFragment.newInstance("ZW-REDEEM-S2"), true);
            // Runs the transaction now, so the screen makes its requests while the server is held.
            main.getSupportFragmentManager().executePendingTransactions();
            // Goes back before any answer arrives.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's exit animation ends
        }
        // Once the lock is released, every held answer is delivered to a screen that is already
        // gone.
        await(() -> ReflectionHelpers.<Set<?>>getField(DalsarioWorld.getInstance().getRequestQueue(), "mCurrentRequests").isEmpty() && settled());
        assertTrue(shown() instanceof DealsFragment);
    }

    @Test
    public void legacyScannerLetsTheCameraGoWhenLeft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        main = signedIn();
        // The legacy scanner fragment uses ScannerLiveView, whose private field "camera" is
        // non-null while the camera is open.
        main.addFragmentToActivity(R.id.container, QrFragment.newInstance(), true);
        await(() -> shown() instanceof QrFragment);
        ScannerLiveView scanner = view(R.id.scanner);
        assertNotNull(ReflectionHelpers.getField(scanner, "camera"));
        main.addFragmentToActivity(R.id.container, StoresFragment.newInstance(), true);
        await(() -> shown() instanceof StoresFragment);
        // Covering the scanner with another screen must release its camera.
        assertNull(ReflectionHelpers.getField(scanner, "camera"));
        main.getSupportFragmentManager().popBackStackImmediate();
        // The scanner view is looked up again, because returning may build a new view, and that
        // view must reopen the camera.
        assertNotNull(ReflectionHelpers.getField(view(R.id.scanner), "camera"));

        // Calls the view's listener directly, as a real scan would.
        ReflectionHelpers.<ScannerLiveView.ScannerViewEventListener>getField(view(R.id.scanner), "listener").onCodeScanned("ZW-NOT-A-CODE");
        main.getSupportFragmentManager().popBackStackImmediate(); // left before the answer
        await(this::answered);
        noDialogShown();
    }

    @Test
    public void legacyScannerGetsTheCameraGrantToo() throws Exception {
        main = signedIn();
        main.addFragmentToActivity(R.id.container, QrFragment.newInstance(), true);
        await(() -> shown() instanceof QrFragment);
        // The legacy scanner asks for the camera with the same request code 3, and the grant opens
        // its camera.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        main.onRequestPermissionsResult(3, CAMERA, GRANTED);
        assertNotNull(ReflectionHelpers.getField(view(R.id.scanner), "camera"));
    }
}
