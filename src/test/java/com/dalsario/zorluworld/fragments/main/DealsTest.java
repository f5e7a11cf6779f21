/*
 * Robolectric tests of the deals screens, run against ApiServer through helpers inherited from
 * ScreenTest: rows, tapRow, view, text, search, answer, dialog and shown. Most tests sign in and
 * wait for the list to match DEALS. From there they tap rows, filter by category, search, open the
 * detail and terms screens, press the coupon buttons, or start from a campaign push.
 * backBeforeTheAnswer holds ApiServer's LOCK while it asks and goes back, then waits until every
 * request has finished and the list is intact. ApiServer.setStock changes a campaign's stock
 * between steps.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealsTest extends ScreenTest {
    /**
     * rows is compared with equals, so these titles must be in the exact order the list shows
     * them.
     */
    static final List<String> DEALS = Arrays.asList("20% off at Moda Butik", "Second coffee on us", "100 TL off shoes", "10% off bags");

    private void dealsShown() throws Exception {
        main = signedIn();
        // Tests start only once the full list is loaded, so positions used by tapRow refer to
        // DEALS.
        await(() -> rows(R.id.dealsList).equals(DEALS));
    }

    private void open(int row, String title) throws Exception {
        tapRow(R.id.dealsList, row);
        // Waits for the detail fragment and the expected title, so a tap that opens nothing or the
        // wrong deal fails when await times out.
        await(() -> shown() instanceof DealDetailFragment && title.equals(text(R.id.titleTxt)));
    }

    @Test
    public void listsDealsAndFixedDeals() throws Exception {
        dealsShown();
        ListView list = view(R.id.dealsList);
        // getView with a null convertView builds a fresh row; the test then waits until its image
        // has loaded.
        ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.image);
        await(() -> image.getDrawable() != null);
        // Drawer item 2 switches the same list to the fixed deals, which here are a single entry.
        main.onNavigationDrawerItemSelected(2);
        await(() -> rows(R.id.dealsList).equals(Collections.singletonList("Free parking for Zorlu World card holders")));
    }

    @Test
    public void filtersByCategoryFromTheFlattenedTree() throws Exception {
        dealsShown();
        view(R.id.categoriesList).performClick();
        // The 7 rows are the category tree flattened in order: FASHION with its two children, FOOD
        // & DRINK with two, then TECHNOLOGY. Row 4 is therefore CAFE.
        await(() -> rows(R.id.categoriestList).size() == 7);
        assertEquals(Arrays.asList("FASHION", "WOMEN'S WEAR", "SHOES", "FOOD & DRINK", "CAFE", "RESTAURANT", "TECHNOLOGY"), rows(R.id.categoriestList));
        tapRow(R.id.categoriestList, 0); // a header is not selectable and keeps the "all" item
        await(() -> true);
        assertTrue(shown() instanceof CategoriesFragment);
        // The allcategories item must still be in the activity's menu after the header tap.
        assertNotNull(ReflectionHelpers.<Menu>getField(main, "m_menu").findItem(R.id.allcategories));
        tapRow(R.id.categoriestList, 4);
        // Choosing CAFE leaves only the coffee deal, and the category label shows the chosen name.
        await(() -> rows(R.id.dealsList).equals(Collections.singletonList("Second coffee on us")));
        assertEquals("CAFE", text(R.id.categoryTxt));
        view(R.id.categoriesList).performClick();
        await(() -> rows(R.id.categoriestList).size() == 7);
        // Selecting allcategories brings back the whole unfiltered list.
        main.onOptionsItemSelected(ReflectionHelpers.<Menu>getField(main, "m_menu").findItem(R.id.allcategories));
        await(() -> rows(R.id.dealsList).equals(DEALS));
    }

    @Test
    public void searchesTheLoadedDealsFromThreeLetters() throws Exception {
        dealsShown();
        search(R.id.sTxt, "COFFEE");
        // Matching ignores case: "COFFEE" finds "Second coffee on us", and the clear button
        // becomes visible.
        await(() -> rows(R.id.dealsList).equals(Collections.singletonList("Second coffee on us")));
        assertEquals(View.VISIBLE, view(R.id.search_clear).getVisibility());
        search(R.id.sTxt, "of");
        // Two letters are too few to filter, so the list is left whole.
        assertEquals(DEALS, rows(R.id.dealsList));
        search(R.id.sTxt, "zzz");
        // Three letters that match nothing show the search_deals_not_loaded message and leave the
        // list as it was.
        assertEquals(main.getString(R.string.search_deals_not_loaded), answer());
        assertEquals(DEALS, rows(R.id.dealsList));
        search(R.id.sTxt, "bags");
        // After searching "bags", row 0 of the filtered list is "10% off bags", so positions
        // follow the filtered list.
        open(0, "10% off bags");
    }

    @Test
    public void opensADealAndReadsItsTerms() throws Exception {
        dealsShown();
        open(1, "Second coffee on us");
        assertEquals("31.12.2030", text(R.id.dateTxt));
        view(R.id.info).performClick();
        // The terms arrive later, so the test waits until the WebView has been given data before
        // comparing its HTML.
        await(() -> shown() instanceof DealTermsFragment && shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>Each code can be used once.</p>", shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void getsALoyaltyCouponWhileStockLasts() throws Exception {
        // Stock is set before the list loads; P1 is the campaign behind the first deal, as the
        // stock line on its detail screen shows.
        ApiServer.setStock("P1", 0);
        dealsShown();
        open(0, DEALS.get(0));
        assertEquals(main.getString(R.string.loyalty_coupon_stock) + " : 0", text(R.id.loyaltyCouponTxt));
        view(R.id.loyaltyCouponButton).performClick();
        // With no stock, the answer is read right after the click, with no await.
        assertEquals("Sorry, this campaign's coupons have run out.", answer());
        ApiServer.setStock("P1", 3);
        Button button = view(R.id.loyaltyCouponButton);
        button.performClick();
        await(() -> !((Button) view(R.id.loyaltyCouponButton)).isEnabled());
        // The button now carries the loyalty_coupon label followed by a code of "MODA-" and six
        // digits.
        assertTrue(text(R.id.loyaltyCouponButton).matches(Pattern.quote(main.getString(R.string.loyalty_coupon)) + " MODA-\\d{6}"));
        assertEquals(View.GONE, view(R.id.loyaltyCouponTxt).getVisibility());
    }

    @Test
    public void submitsAPartnerCode() throws Exception {
        dealsShown();
        open(1, DEALS.get(1));
        view(R.id.mutualCouponButton).performClick();
        // An empty code gets the warning before anything is sent; then an invalid code is refused
        // and "kahve2030", in lower case, is accepted.
        assertEquals(main.getString(R.string.deals_mutual_warning), answer());
        ((EditText) view(R.id.mutualCouponTxt)).setText("KAHVE1999");
        view(R.id.mutualCouponButton).performClick();
        assertEquals("The code is not valid.", answer());
        ((EditText) view(R.id.mutualCouponTxt)).setText("kahve2030");
        view(R.id.mutualCouponButton).performClick();
        MaterialDialog d = dialog();
        assertEquals(main.getString(R.string.redemption_success), d.getTitleView().getText().toString());
        assertEquals("Your code is approved, enjoy the campaign.", answer());
    }

    /** Does what asks the server, goes back while the server holds the answer, then lets every answer arrive. */
    private void backBeforeTheAnswer(Runnable ask) throws Exception {
        // LOCK is a private static field, reached through reflection; the requests made inside
        // this block wait on it.
        synchronized (ReflectionHelpers.<Object>getStaticField(ApiServer.class, "LOCK")) {
            ask.run();
            // Runs the queued fragment change, so going back leaves the screen that was just
            // opened.
            main.getSupportFragmentManager().executePendingTransactions();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's exit animation ends
        }
        // mCurrentRequests is the request queue's set of in-flight requests; it must empty out and
        // the list must still show DEALS.
        await(() -> ReflectionHelpers.<Set<?>>getField(DalsarioWorld.getInstance().getRequestQueue(), "mCurrentRequests").isEmpty()
                && rows(R.id.dealsList).equals(DEALS));
    }

    @Test
    public void goingBackBeforeADealAnswersKeepsTheList() throws Exception {
        dealsShown();
        backBeforeTheAnswer(() -> tapRow(R.id.dealsList, 0));
        // With no stock, the coupon click below gets an immediate answer instead of an issued
        // coupon.
        ApiServer.setStock("P1", 0);
        open(0, DEALS.get(0));
        backBeforeTheAnswer(() -> view(R.id.loyaltyCouponButton).performClick());
        open(1, DEALS.get(1));
        ((EditText) view(R.id.mutualCouponTxt)).setText("KAHVE1999");
        backBeforeTheAnswer(() -> view(R.id.mutualCouponButton).performClick());
        assertTrue(shown() instanceof DealsFragment);
    }

    @Test
    public void campaignPushOpensItsDealOnceTheListLoads() throws Exception {
        // The push fields are set before sign-in so MainActivity sees them when it starts; P2
        // leads to the second deal.
        SettingsUtil.didReceivePush = true;
        SettingsUtil.deeplinkHost = "campaign";
        SettingsUtil.deeplinkParam = "P2";
        main = signedIn();
        await(() -> shown() instanceof DealDetailFragment && DEALS.get(1).equals(text(R.id.titleTxt)));
        // Once handled, the push flag is cleared, so the deal opens only once.
        assertFalse(SettingsUtil.didReceivePush);
        main.onBackPressed();
        await(() -> rows(R.id.dealsList).equals(DEALS));
        await(() -> true);
        assertTrue(shown() instanceof DealsFragment);
    }
}
