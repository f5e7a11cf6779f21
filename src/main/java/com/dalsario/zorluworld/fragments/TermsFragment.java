/*
 * Shows the terms and conditions in a WebView, loading the HTML text from a GetConditionsRequest
 * while the activity's progress indicator runs, and can show accept and cancel buttons. A caller
 * builds it through newInstance, which stores the answer listener and puts the button flag in the
 * arguments; onCreateView reads that flag back to either remove the button row or wire both
 * buttons to report to the listener and pop the back stack. On destroy it asks the activity to
 * remove it from the activity's fragment list.
 */
package com.dalsario.zorluworld.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.Account.GetConditionsRequest;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

public class TermsFragment extends BaseFragment {
    private WebView webView;

    public interface onTermsEventListener {
        public void onTerms(boolean accepted);
    }

    /**
     * Held only in this field, not in the arguments Bundle, so it may be null; both button
     * handlers check for that before calling it.
     */
    private onTermsEventListener m_terms_listener;

    public static TermsFragment newInstance(boolean p_show_buttons, onTermsEventListener p_terms_listener) {
        TermsFragment fragment = new TermsFragment();
        fragment.m_terms_listener = p_terms_listener;
        Bundle args = new Bundle();
        // The key "show_butons" must be spelled exactly as in onCreateView, or getBoolean there
        // falls back to false and the buttons are removed.
        args.putBoolean("show_butons", p_show_buttons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_terms, container, false);

        webView = (WebView) view.findViewById(R.id.webView);

        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(R.string.terms_title);
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();

        activity.SendTracker("TermsFragment");

        boolean show_buttons = this.getArguments().getBoolean("show_butons");

        // Without buttons the row's children are removed, leaving the terms read-only and the
        // screen closed only through the back navigation.
        if(!show_buttons){
            LinearLayout button_container = (LinearLayout) view.findViewById(R.id.button_container);
            button_container.removeAllViews();
        }
        else
        {
            Button cancel = (Button) view.findViewById(R.id.cancelBtn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_terms_listener!=null)
                        m_terms_listener.onTerms(false);

                    // Reporting comes before popping, so the listener learns the answer while this
                    // fragment is still on the back stack.
                    getFragmentManager().popBackStack();
                }
            });

            Button accept = (Button) view.findViewById(R.id.acceptBtn);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_terms_listener!=null)
                        m_terms_listener.onTerms(true);

                    getFragmentManager().popBackStack();
                }
            });
        }

        // The progress started here is stopped only inside the response callback below.
        activity.startProgress();
        new GetConditionsRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {

                DalsarioWorld.getInstance().getActivity().stopProgress();

                // Data is passed as the HTML body with no base URL, so the page loads with no base
                // for relative links.
                webView.loadDataWithBaseURL(null, Data, "text/html", "UTF-8", null);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the activity's fragment list so this instance does not stay listed after it
        // is gone.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
