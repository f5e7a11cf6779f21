/*
 * Runs the store directory reached from drawer item 7 through a whole visit. It loads five stores,
 * finds one by a search term, clears the search, filters by a category and opens a store's detail.
 * The contact actions are checked too: a call after the CALL_PHONE grant with request code 4, a
 * mail chooser and a web link. A second test leaves the detail and then the list before their
 * answers arrive and expects the app to end on the deals screen.
 */
package com.dalsario.zorluworld.fragments.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;

import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoresTest extends ScreenTest {
    @Test
    public void findsAStoreAndContactsIt() throws Exception {
        main = signedIn();
        main.onNavigationDrawerItemSelected(7);
        await(() -> rows(R.id.storesList).size() == 5);
        // The lowercase term matches the uppercase store name, leaving a single row.
        search(R.id.searchTxt, "tekno");
        await(() -> rows(R.id.storesList).equals(Collections.singletonList("TEKNO DÜNYA")));
        view(R.id.search_clear_store).performClick();
        assertEquals(5, rows(R.id.storesList).size());
        // Tapping the categories view fills the category list (id categoriestList) with seven
        // rows; the fifth holds only the coffee store.
        view(R.id.categoriesList).performClick();
        await(() -> rows(R.id.categoriestList).size() == 7);
        tapRow(R.id.categoriestList, 4);
        await(() -> rows(R.id.storesList).equals(Collections.singletonList("KAHVE DURAĞI")));
        tapRow(R.id.storesList, 0);
        await(() -> shown() instanceof StoreDetailFragment && "KAHVE DURAĞI".equals(text(R.id.titleTxt)));
        assertEquals("Zorlu Center, Kat 1", text(R.id.locationTxt));

        view(R.id.phoneTxt).performClick();
        // A phone tap first asks for CALL_PHONE with request code 4, and the same code is used to
        // deliver the grant.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(4, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // After the grant, the dial intent carries the store's number as a tel: URI.
        assertEquals("tel:02120000003", call.getDataString());
        view(R.id.emailTxt).performClick();
        // The mail intent is wrapped in a chooser, so the addressed intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"info@kahve.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        view(R.id.webTxt).performClick();
        assertEquals("https://kahve.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingBeforeTheStoresAnswerCrashesNothing() throws Exception {
        main = signedIn();
        main.onNavigationDrawerItemSelected(7);
        await(() -> rows(R.id.storesList).size() == 5);
        tapRow(R.id.storesList, 0);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Without this the detail transaction would not run, and no store request would be in
        // flight when it is popped.
        fragments.executePendingTransactions(); // the store is asked for
        fragments.popBackStackImmediate();       // and left before its answer; the list is asked for again
        fragments.popBackStackImmediate();       // and left before its answer
        await(this::answered);
        assertTrue(shown() instanceof DealsFragment);
    }

    /** Every request the app made has had its answer delivered. */
    private boolean answered() {
        // The request queue's set of current requests is empty once no request is still waiting
        // for its answer.
        return ReflectionHelpers.<Set<?>>getField(DalsarioWorld.getInstance().getRequestQueue(), "mCurrentRequests").isEmpty();
    }
}
