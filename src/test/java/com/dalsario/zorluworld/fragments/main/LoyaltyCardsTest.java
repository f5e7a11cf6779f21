/*
 * Robolectric tests of the loyalty card screens, built on AppTest.signedIn. Each test opens drawer
 * item 4 and waits until ZwCardFragment's list holds one card. From there it adds cards through
 * the addcard menu dialog, deletes one, or opens a card's detail. The static helpers screen and
 * alert read the fragment in the container and the text of the latest dialog.
 */
package com.dalsario.zorluworld.fragments.main;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardsTest extends AppTest {

    static Fragment screen(MainActivity main) {
        // The fragment in R.id.container is the screen currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string unless the latest dialog is a showing MaterialDialog with content,
        // so await conditions can compare the text without null checks.
        return d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getContentView() != null
                ? ((MaterialDialog) d).getContentView().getText().toString() : "";
    }

    private ListView cards(MainActivity main) {
        // Null until the card screen is shown, which is why the await conditions check for null
        // first.
        return screen(main) instanceof ZwCardFragment ? (ListView) screen(main).getView().findViewById(R.id.list) : null;
    }

    private void add(MainActivity main, String number) {
        // A RoboMenuItem carrying only the addcard id is enough for onOptionsItemSelected to open
        // the add dialog.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.addcard));
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView().findViewById(R.id.cardNoTxt)).setText(number);
        // The positive button submits the number typed into cardNoTxt.
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void cardsAreListedAddedAndDeleted() throws Exception {
        final MainActivity main = signedIn();
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 4, 4);
        await(() -> cards(main) != null && cards(main).getCount() == 1);
        // The single starting card has its delete button hidden, so it cannot be removed.
        assertEquals(View.GONE, cards(main).getAdapter().getView(0, null, cards(main)).findViewById(R.id.deleteCard).getVisibility());

        add(main, "6001 2345 6789");
        await(() -> cards(main).getCount() == 2);
        // The new card is the second row. Spaces are stripped before comparing, so spaces in the
        // typed or shown number do not matter.
        assertEquals("600123456789", ((TextView) cards(main).getAdapter().getView(1, null, cards(main)).findViewById(R.id.noTxt)).getText().toString().replace(" ", ""));

        add(main, "1234");
        // A four-digit number is refused, and the dialog shows the reason.
        await(() -> alert().equals("The card number is not valid."));

        // Only the added card has a usable delete button; removing it brings the count back to 1.
        cards(main).getAdapter().getView(1, null, cards(main)).findViewById(R.id.deleteCard).performClick();
        await(() -> cards(main).getCount() == 1);
    }

    @Test
    public void aCardShowsItsPointsAndCampaigns() throws Exception {
        final MainActivity main = signedIn();
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 4, 4);
        await(() -> cards(main) != null && cards(main).getCount() == 1);
        // The number as the list shows it, to compare with the detail screen.
        final String number = ((TextView) cards(main).getAdapter().getView(0, null, cards(main)).findViewById(R.id.noTxt)).getText().toString();
        cards(main).getAdapter().getView(0, null, cards(main)).performClick();
        // Waits for both the detail fragment and at least one loaded campaign.
        await(() -> screen(main) instanceof ZwCardDetailFragment
                && ((ListView) screen(main).getView().findViewById(R.id.campaignList)).getCount() > 0);
        View card = screen(main).getView();
        assertEquals(number, ((TextView) card.findViewById(R.id.noTxt)).getText().toString());
        // Title and value are joined with a space; a newly signed-in customer's card shows 0
        // points.
        assertEquals("Points 0", ((TextView) card.findViewById(R.id.pointTitleTxt)).getText() + " " + ((TextView) card.findViewById(R.id.pointTxt)).getText());
    }
}
