package com.dalsario.zorluworld.fragments.main;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.AppTest;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.start.AppRunner;

/** The main screen's content as a person sees it: the shown fragment, its views, lists and dialogs. */
public abstract class ScreenTest extends AppTest {
    protected MainActivity main;

    /** Glide keeps its disk cache in the first test's cache directory, which Robolectric deletes after that test: start it afresh. */
    @Before
    public void freshGlide() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity is recreated (as after a process restore) and the user goes back to the screen it showed. */
    protected void recreateAndGoBack(Class<? extends Fragment> screen) throws Exception {
        await(() -> screen.isInstance(shown()) && shown().getView() != null);
        final MainActivity before = main;
        main.recreate();
        await(() -> app.top() != before && app.top() != null);
        main = (MainActivity) app.top();
        await(() -> shown() instanceof DealsFragment);
        main.onBackPressed();
        await(() -> screen.isInstance(shown()) && shown().getView() != null);
    }

    /** No progress dialog is up: the screen has its server answers. */
    protected boolean settled() {
        Dialog progress = ReflectionHelpers.getField(main, "dialog");
        return progress == null || !progress.isShowing();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        Fragment f = shown();
        return f == null || f.getView() == null ? null : (T) f.getView().findViewById(id);
    }

    protected String text(int id) {
        TextView v = view(id);
        return v == null ? null : v.getText().toString();
    }

    /** The first text of each row of a list on the screen. */
    protected List<String> rows(int listId) {
        List<String> out = new ArrayList<>();
        ListView list = view(listId);
        if (list == null || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(AppRunner.visibleText(list.getAdapter().getView(i, null, list)).split("\n")[0]);
        return out;
    }

    protected void tapRow(int listId, int position) {
        ListView list = view(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The newest material dialog on screen, once one shows. */
    protected MaterialDialog dialog() throws Exception {
        final MaterialDialog[] found = new MaterialDialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MaterialDialog && d.isShowing()) found[0] = (MaterialDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a search field and searches for the term in the dialog it opens. */
    protected void search(int fieldId, String term) throws Exception {
        view(fieldId).performClick();
        MaterialDialog d = dialog();
        ((EditText) d.getCustomView().findViewById(R.id.searchTxt)).setText(term);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Reads the dialog's text and presses its positive button. */
    protected String answer() throws Exception {
        MaterialDialog d = dialog();
        String text = d.getContentView().getText().toString();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        return text;
    }
}
