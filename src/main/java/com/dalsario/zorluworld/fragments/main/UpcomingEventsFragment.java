/*
 * Shows a single server page when the view is created. A progress indicator runs while the page is
 * requested by its fixed id. On success the reply is parsed into a StaticPageModel and setPage
 * fills an image, a title and two HTML texts. On failure the server's message appears in an alert
 * titled with the events label. The view is kept in a field because the reply arrives after
 * onCreateView has returned.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetStaticPageRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.StaticPageModel;

/**
 * The mall's events calendar: a static page of the server's (system token only, so guests see it
 * too), in the language sent as Cltr.
 */
public class UpcomingEventsFragment extends BaseFragment {
    /**
     * Fixed server id of the page requested below.
     */
    public static final String EVENTS_PAGE_ID = "7d3c1e52-4b8a-4f61-9e0d-a5e9011f0e75";

    /**
     * Read by setPage inside the request callback, after onCreateView has already returned.
     */
    private View view;

    public static UpcomingEventsFragment newInstance() {
        UpcomingEventsFragment fragment = new UpcomingEventsFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upcoming_events, container, false);
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setDefaultActionBar();
        activity.SendTracker("UpcomingEventsFragment");
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.menu_events));

        // Every reply, success or failure, stops the progress first in the callback, so the two
        // calls stay paired.
        activity.startProgress();
        new GetStaticPageRequest(EVENTS_PAGE_ID, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                // Data is parsed only on success; on failure Message is shown instead.
                if (Success)
                    setPage(StaticPageModel.fromJson(Data));
                else
                    activity.showAlert(getResources().getString(R.string.menu_events), Message, null);
            }
        });
        return view;
    }

    private void setPage(StaticPageModel p_page) {
        // Picasso loads the image in the background with the application context and places it in
        // eventsImage when done.
        Picasso.with(DalsarioWorld.getInstance().getApplicationContext()).load(p_page.getImagePath()).into((ImageView) view.findViewById(R.id.eventsImage));
        ((TextView) view.findViewById(R.id.titleTxt)).setText(p_page.getTitle());
        ((TextView) view.findViewById(R.id.shortDescTxt)).setText(Html.fromHtml(p_page.getShortDescription()));
        TextView descTxt = (TextView) view.findViewById(R.id.descTxt);
        descTxt.setText(Html.fromHtml(p_page.getDescription()));
        // The description is the only text given a LinkMovementMethod, so its HTML links respond
        // to taps while links in the short description do not.
        descTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
