/*
 * Exercises the payment-card list and form, redemption history, and the deal pay and benefit
 * screens against the stub ApiServer. The helpers build on each other: openCards signs in and
 * shows CardsFragment, and fillCard fills CardAddFragment through the options menu and the expiry
 * picker. addCard wraps fillCard and waits for the list to grow by one row, and tap clicks a
 * control inside a freshly built list row. The main field is set by openCards or signedIn, so each
 * test calls one of them before any helper that reads main or shown(). Several tests hold the
 * server's LOCK or leave a screen early, to check that late answers neither crash nor move the
 * app.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.adapters.ZwCardsAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Payment.GetPaymentCardListRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentTypeRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetRedemptionSelectedRequest;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.CardItemModel;
import com.dalsario.zorluworld.models.HistoryItemModel;
import com.dalsario.zorluworld.models.RedemptionModel;
import com.dalsario.zorluworld.models.StoreModel;
import com.dalsario.zorluworld.models.ZwCardItemModel;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.doomonafireball.betterpickers.expirationpicker.ExpirationPicker;
import com.doomonafireball.betterpickers.expirationpicker.ExpirationPickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ScreenTest {
    /**
     * These ids come from the picker library's own resources, not the app's R, and are used to
     * reach the expiration picker and its set button inside the dialog fragment's view.
     */
    private static final int PICKER = com.doomonafireball.betterpickers.R.id.expiration_picker, SET = com.doomonafireball.betterpickers.R.id.set_button;
    /**
     * Reads the list on whatever screen is shown. It throws when no screen or view is present, so
     * callers first wait for CardsFragment.
     */
    private ListView cardList() {
        return (ListView) shown().getView().findViewById(R.id.list);
    }

    /**
     * Text of the newest dialog when it is a MaterialDialog, otherwise "". A date picker or no
     * dialog at all therefore yields a string that never equals an expected message.
     */
    private String alert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog ? ((MaterialDialog) d).getContentView().getText().toString() : "";
    }

    /**
     * Reassigns main, so every card test starts here before using cardList, fillCard or tap.
     */
    private void openCards() throws Exception {
        main = signedIn();
        main.addFragmentToActivity(R.id.container, CardsFragment.newInstance(), true);
        await(() -> shown() instanceof CardsFragment && cardList().getAdapter() != null);
    }

    /**
     * Opens the add form through the addcard menu item. It fills the name, the fixed holder "Ada
     * Yilmaz", the number and CVC "123" by pairing the ids and values arrays index by index. With
     * pickExpiry false the date is left empty, which the save check rejects.
     */
    private void fillCard(String name, String number, boolean pickExpiry) throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.addcard));
        await(() -> shown() instanceof CardAddFragment && shown().getView() != null);
        View form = shown().getView();
        int[] ids = {R.id.nameTxt, R.id.holderTxt, R.id.noTxt, R.id.cvcTxt};
        String[] values = {name, "Ada Yilmaz", number, "123"};
        for (int i = 0; i < 4; i++) ((TextView) form.findViewById(ids[i])).setText(values[i]);
        if (pickExpiry) {
            form.findViewById(R.id.date).performClick();
            await(() -> picker() != null && picker().getView() != null);
            // Setting year 2030 and month 3 on the picker and pressing set must write "03/30" into
            // the form: a two-digit month, a slash and the last two digits of the year.
            View dialog = picker().getView();
            ((ExpirationPicker) dialog.findViewById(PICKER)).setExpiration(2030, 3);
            dialog.findViewById(SET).performClick();
            assertEquals("03/30", ((TextView) form.findViewById(R.id.dateTxt)).getText().toString());
        }
        // Save is tapped without waiting, so each caller waits for the outcome it expects: the
        // list, a field error or an alert.
        form.findViewById(R.id.saveBtn).performClick();
    }

    /**
     * Scans all fragments of the support fragment manager. It returns null until the picker dialog
     * fragment has been added.
     */
    private ExpirationPickerDialogFragment picker() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ExpirationPickerDialogFragment) return (ExpirationPickerDialogFragment) f;
        return null;
    }

    private void addCard(final String name, String number) throws Exception {
        // The count is taken before the form opens, because afterwards cardList reads a different
        // screen. The wait then needs a return to CardsFragment with exactly one more row.
        final int before = cardList().getCount();
        fillCard(name, number, true);
        await(() -> shown() instanceof CardsFragment && cardList().getAdapter() != null && cardList().getCount() == before + 1);
    }

    private void back() throws Exception {
        // popBackStack runs later on the main thread, so the wait is needed before the list can be
        // read again.
        main.getSupportFragmentManager().popBackStack();
        await(() -> shown() instanceof CardsFragment && cardList().getAdapter() != null);
    }

    private CardItemModel card(int i) {
        return (CardItemModel) cardList().getAdapter().getItem(i);
    }

    private void tap(int row, int id) {
        // Builds a new row view for that position, with no recycled view, and clicks the control
        // inside it. The click reaches the adapter's handler even though the row is not on screen.
        cardList().getAdapter().getView(row, null, cardList()).findViewById(id).performClick();
    }

    @Test
    public void addRenameMakeDefaultAndDeleteCards() throws Exception {
        openCards();
        assertEquals(0, cardList().getCount());
        addCard("Shopping", "4111111111111111");
        addCard("Travel", "5555555555554444");
        // After two cards are added, the first one added is the default.
        assertTrue(card(0).getIsDefault());

        tap(0, R.id.editBtn);
        // The edit button opens a MaterialDialog with a name field; typing "Daily" and confirming
        // must rename the first card.
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) rename.getCustomView().findViewById(R.id.nameTxt)).setText("Daily");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> card(0).getCardName().equals("Daily"));

        // Making the second card the default must clear the flag on the first, so one card stays
        // default.
        tap(1, R.id.defaultBtn);
        await(() -> card(1).getIsDefault() && !card(0).getIsDefault());

        tap(0, R.id.deleteBtn);
        await(() -> cardList().getCount() == 1 && card(0).getCardName().equals("Travel"));
    }

    @Test
    public void cardFormChecksAndVaultErrors() throws Exception {
        openCards();
        // With no expiry, the date field shows the validity error and the form stays open, so
        // back() returns to the list.
        fillCard("Shopping", "4111111111111111", false);
        assertEquals(main.getString(R.string.card_add_error_valid), ((TextView) shown().getView().findViewById(R.id.dateTxt)).getError().toString());
        back();
        // A three-letter name and an eight-digit number each get a field error, and the form stays
        // open.
        fillCard("Abc", "41111111", true);
        View form = shown().getView();
        assertNotNull(((TextView) form.findViewById(R.id.nameTxt)).getError());
        assertNotNull(((TextView) form.findViewById(R.id.noTxt)).getError());
        back();

        // Counting the server's log lines first lets the test find the single line this failed add
        // writes, at index logs, and check that it carries the CCDS00009 code.
        int logs = ApiServer.logs().size();
        fillCard("Shopping", "4111111111111112", true);
        await(() -> alert().equals(main.getString(R.string.card_add_3pay_ccds00009)));
        await(() -> ApiServer.logs().size() == logs + 1);
        assertTrue(ApiServer.logs().get(logs).contains("CCDS00009"));
        back();

        // The same number is added twice; the second add is refused with the message for code
        // CCDS00003.
        addCard("Shopping", "4111111111111111");
        fillCard("Again", "4111111111111111", true);
        await(() -> alert().equals(main.getString(R.string.card_add_3pay_ccds00003)));
    }

    @Test
    public void leavingTheCardFormBeforeTheAnswersKeepsTheUserOnTheList() throws Exception {
        openCards();
        final int logs = ApiServer.logs().size();
        // The form is left at once after save. The failing add must still reach the server and
        // write one log line while the user stays on the list.
        fillCard("Shopping", "4111111111111112", true);
        main.getSupportFragmentManager().popBackStackImmediate();
        await(() -> ApiServer.logs().size() == logs + 1);

        fillCard("Shopping", "4111111111111111", true);
        main.getSupportFragmentManager().popBackStackImmediate();
        final AtomicInteger saved = new AtomicInteger();
        await(() -> {
            // A successful add whose screen was left is checked straight on the server. The card
            // list is fetched again on each await check until it holds one card.
            new GetPaymentCardListRequest((Success, Code, Data) -> saved.set(CardItemModel.fromJson(Data).size()));
            return saved.get() == 1;
        });
        // One more second gives any late answer time to act, after which CardsFragment must still
        // be shown.
        final long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(shown() instanceof CardsFragment);
    }

    @Test
    public void aRecycledLoyaltyCardRowShowsOnlyItsOwnNumber() {
        ArrayList<ZwCardItemModel> cards = new ArrayList<>();
        // Two cards, the first with a number and the second with an empty one. Row 1 is rendered
        // into the view made for row 0, so the recycled view must not keep the first card's
        // number.
        for (String number : new String[] {"9090000000000001", ""}) {
            ZwCardItemModel card = new ZwCardItemModel();
            card.setCardNumber(number);
            card.setShowTitle(true);
            cards.add(card);
        }
        ZwCardsAdapter adapter = new ZwCardsAdapter(RuntimeEnvironment.getApplication(), cards);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.noTxt)).getText().toString());
    }

    /** Sends an app request and waits for its success. */
    private void call(Consumer<BaseRequest.onResponseWithMessageListener> request) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        // done becomes true only on Success, so a failed request keeps await waiting instead of
        // letting the step pass.
        request.accept((Success, Code, Data, Message) -> done.set(Success));
        await(done::get);
    }

    /** A redemption paid at the till (Offline), as the deal screens do. */
    private void redeemOffline(String promotion) throws Exception {
        // The redemption is first selected for the promotion, then its payment type is set with
        // false; both must succeed in that order.
        call(l -> new SetRedemptionSelectedRequest("ZW-REDEEM-S2", promotion, l));
        call(l -> new SetPaymentTypeRequest("ZW-REDEEM-S2", promotion, false, l));
    }

    private HistoryItemModel entry(ListView list, int i) {
        return (HistoryItemModel) list.getAdapter().getItem(i);
    }

    @Test
    public void historySortsAndOpensAnEntry() throws Exception {
        main = signedIn();
        redeemOffline("P4");
        // Sleeping just over one second between redemptions gives the two history entries
        // different times, so date order is fixed.
        Thread.sleep(1100);
        redeemOffline("P3");
        // Drawer item 8 opens the history screen.
        main.onNavigationDrawerItemSelected(8);
        await(() -> shown() instanceof HistoryFragment && ((ListView) shown().getView().findViewById(R.id.historyList)).getAdapter() != null);
        final ListView list = (ListView) shown().getView().findViewById(R.id.historyList);
        // The server history's entry at index 1 is taken as the newest one, which the screen must
        // list first under date sort.
        String newest = ApiServer.history(email).get(1).getAsJsonObject().get("Id").getAsString();
        assertEquals(2, list.getCount());
        assertEquals(newest, entry(list, 0).getId());
        String first = entry(list, 0).getPromotionTitle();

        // Name sort must give the order "10% off bags" then "100 TL off shoes". Date sort must
        // then put the newest entry back at the top.
        shown().getView().findViewById(R.id.sortByNameLayout).performClick();
        assertEquals("10% off bags", entry(list, 0).getPromotionTitle());
        assertEquals("100 TL off shoes", entry(list, 1).getPromotionTitle());
        shown().getView().findViewById(R.id.sortByDateLayout).performClick();
        assertEquals(newest, entry(list, 0).getId());

        // Clicking row 0 opens the detail. Waiting for holderTxt to be filled makes sure the
        // detail has loaded before the title is compared with the row's title captured earlier.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> shown() instanceof HistoryDetailFragment && ((TextView) shown().getView().findViewById(R.id.holderTxt)).length() > 0);
        View detail = shown().getView();
        assertEquals(first, ((TextView) detail.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals("Ada Yilmaz", ((TextView) detail.findViewById(R.id.holderTxt)).getText().toString());
    }

    @Test
    public void historySortTabsWaitForTheList() throws Exception {
        main = signedIn();
        main.onNavigationDrawerItemSelected(8);
        // Running the transaction at once shows the history screen immediately, so the name sort
        // tab is tapped before the list has loaded.
        main.getSupportFragmentManager().executePendingTransactions();
        final View screen = shown().getView();
        screen.findViewById(R.id.sortByNameLayout).performClick();
        await(() -> ((ListView) screen.findViewById(R.id.historyList)).getAdapter() != null);
        // Once the list arrives, the date tab's text must be white; the test expects the early tap
        // to leave this colour.
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) screen.findViewById(R.id.sortByDateText)).getCurrentTextColor());
    }

    private DealPayFragment payScreen() throws Exception {
        // Selects redemption P3 on the server, then opens DealPayFragment for it. The wait needs
        // the card name to read "Travel", so callers must have made the Travel card the default
        // first.
        call(l -> new SetRedemptionSelectedRequest("ZW-REDEEM-S2", "P3", l));
        RedemptionModel deal = new RedemptionModel();
        deal.setId("P3");
        DealPayFragment pay = DealPayFragment.newInstance("ZW-REDEEM-S2", new StoreModel(), deal);
        main.addFragmentToActivity(R.id.container, pay, true);
        await(() -> shown() == pay && ((TextView) pay.getView().findViewById(R.id.cardName)).getText().toString().equals("Travel"));
        return pay;
    }

    private void typePin(String pin) {
        View keypad = shown().getView();
        // Each digit is mapped to the view id named "key" plus that digit, looked up by name at
        // run time, and clicked on the current screen.
        for (char digit : pin.toCharArray())
            keypad.findViewById(main.getResources().getIdentifier("key" + digit, "id", main.getPackageName())).performClick();
    }

    @Test
    public void payWithTheDefaultCardAfterThePinAndLockOutAfterThreeWrongPins() throws Exception {
        openCards();
        addCard("Shopping", "4111111111111111");
        addCard("Travel", "5555555555554444");
        tap(1, R.id.defaultBtn);
        await(() -> card(1).getIsDefault());
        // The user's stored PIN is set locally to 2468 before paying.
        SettingsUtil.getInstance().getUser().setPin("2468");
        final DealPayFragment pay = payScreen();

        pay.getView().findViewById(R.id.button).performClick();
        await(() -> shown() instanceof PinAskFragment);
        // The first wrong PIN shows the check error. The third shows the blocked message and sets
        // a block ending more than 29 minutes from now.
        typePin("1111");
        assertEquals(main.getString(R.string.pin_check_error), alert());
        typePin("1111");
        typePin("1111");
        assertEquals(main.getString(R.string.pin_blocked), alert());
        assertTrue(SettingsUtil.getInstance().getUser().getBlockedUntil().getTime() > System.currentTimeMillis() + 29 * 60000);

        // Back on the pay screen, while the block lasts, tapping pay shows the blocked message
        // instead of opening the PIN screen.
        main.getSupportFragmentManager().popBackStack();
        await(() -> shown() == pay && pay.getView() != null);
        pay.getView().findViewById(R.id.button).performClick();
        assertEquals(main.getString(R.string.pin_blocked), alert());

        // Moving the block's end one second into the past lets pay open the PIN screen again, and
        // the app then clears blockedUntil to null.
        SettingsUtil.getInstance().getUser().setBlockedUntil(new Date(System.currentTimeMillis() - 1000));
        pay.getView().findViewById(R.id.button).performClick();
        await(() -> shown() instanceof PinAskFragment);
        assertNull(SettingsUtil.getInstance().getUser().getBlockedUntil());
        // The right PIN completes the payment, and the server's history entry records the default
        // card "Travel".
        typePin("2468");
        await(() -> shown() instanceof RedemptionResultFragment);
        assertEquals("Travel", ApiServer.history(email).get(0).getAsJsonObject().get("CardName").getAsString());
    }

    @Test
    public void leavingThePayScreenBeforeItsCardsLoadKeepsTheApp() throws Exception {
        main = signedIn();
        // While this block holds the server's LOCK object, no answer is sent, so the pay screen is
        // opened and left before its cards arrive.
        synchronized (ReflectionHelpers.<Object>getStaticField(ApiServer.class, "LOCK")) { // the server holds its answers
            main.addFragmentToActivity(R.id.container, DealPayFragment.newInstance("ZW-REDEEM-S2", new StoreModel(), new RedemptionModel()), true);
            main.getSupportFragmentManager().executePendingTransactions();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's exit animation ends
        }
        // Reads the app request queue's current-request set by reflection and waits until it is
        // empty. The held answer has then been handled, and DealsFragment must still be shown.
        await(() -> ReflectionHelpers.<Set<?>>getField(DalsarioWorld.getInstance().getRequestQueue(), "mCurrentRequests").isEmpty());
        assertTrue(shown() instanceof DealsFragment);
    }

    /** The restored screen, shown again after a recreation, still holds its deal and store. */
    @Override
    protected void recreateAndGoBack(Class<? extends Fragment> screen) throws Exception {
        // The pay screen shows the store in R.id.store and the benefit screen in R.id.storeTitle,
        // so the id is chosen by the screen's class.
        super.recreateAndGoBack(screen);
        assertEquals("10% off bags", ((TextView) shown().getView().findViewById(R.id.title)).getText().toString());
        assertEquals("ADIM AYAKKABI", ((TextView) shown().getView().findViewById(screen == DealPayFragment.class ? R.id.store : R.id.storeTitle)).getText().toString());
    }

    @Test
    public void benefitAndPayScreensComeBackAfterTheAppIsRecreated() throws Exception {
        main = signedIn();
        RedemptionModel deal = new RedemptionModel();
        deal.setId("P4");
        deal.setTitle("10% off bags");
        deal.setDescription("Bags");
        StoreModel store = new StoreModel();
        store.setTitle("ADIM AYAKKABI");
        // Each screen is added with a titled deal and store, then recreated through the override
        // above, which checks that both values come back.
        main.addFragmentToActivity(R.id.container, DealBenefitFragment.newInstance("ZW-REDEEM-S2", store, deal), true);
        recreateAndGoBack(DealBenefitFragment.class);
        main.addFragmentToActivity(R.id.container, DealPayFragment.newInstance("ZW-REDEEM-S2", store, deal), true);
        recreateAndGoBack(DealPayFragment.class);
    }

    @Test
    public void benefitPaysWithTheDefaultCardAndAskPinHandsOnFourDigits() throws Exception {
        // openCards followed by one addCard makes "Shopping" the only card, and so the default
        // one.
        openCards();
        addCard("Shopping", "4111111111111111");
        RedemptionModel deal = new RedemptionModel();
        deal.setId("P4");
        deal.setDescription("Bags");
        main.addFragmentToActivity(R.id.container, DealBenefitFragment.newInstance("ZW-REDEEM-S2", new StoreModel(), deal), true);
        await(() -> shown() instanceof DealBenefitFragment && shown().getView() != null);
        // The benefit screen's button leads straight to the result without a PIN screen, and the
        // server's history entry names the default card "Shopping".
        shown().getView().findViewById(R.id.button).performClick();
        await(() -> shown() instanceof RedemptionResultFragment);
        assertEquals("Shopping", ApiServer.history(email).get(0).getAsJsonObject().get("CardName").getAsString());

        final StringBuilder pin = new StringBuilder();
        // AskPinFragment hands the typed PIN to its listener. The builder holding exactly "9075"
        // after four key taps shows the listener got the full PIN and nothing else.
        main.addFragmentToActivity(R.id.container, AskPinFragment.newInstance(new AskPinFragment.onAskPinEventListener() {
            @Override
            public void onPin(String p) {
                pin.append(p);
            }
        }), true);
        await(() -> shown() instanceof AskPinFragment && shown().getView() != null);
        typePin("9075");
        assertEquals("9075", pin.toString());
    }
}
