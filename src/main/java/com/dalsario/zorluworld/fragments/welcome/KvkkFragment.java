/*
 * Shows a text fetched by GetKvkkRequest in a WebView and, when show_buttons is true, lets the
 * user accept or decline it through onKvkkEventListener. Accept reports true only after
 * checkReadToTheEnd finds the page loaded and scrolled to its bottom; otherwise a warning dialog
 * appears. Cancel reports false at once. The loaded flag is set from the request's Success and is
 * shared between the callback and that check. On destroy the fragment removes itself from the
 * activity's clear list.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.Account.GetKvkkRequest;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

public class KvkkFragment extends BaseFragment {
    public interface onKvkkEventListener {
        public void onKvkk(boolean accepted);
    }

    /**
     * Set by newInstance and kept in this field, not in the arguments Bundle. It may be null, and
     * then acceptKvkk does nothing.
     */
    private onKvkkEventListener m_kvkk_listener;

    private WebView webView;
    /**
     * False until the request succeeds, so pressing Accept before the text arrives only shows the
     * warning.
     */
    private boolean loaded;

    public static KvkkFragment newInstance(boolean p_show_buttons, final onKvkkEventListener p_terms_listener) {
        KvkkFragment fragment = new KvkkFragment();
        fragment.m_kvkk_listener = p_terms_listener;

        Bundle args = new Bundle();
        // The key "show_butons" must match the one read in onCreateView.
        args.putBoolean("show_butons",p_show_buttons);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_kvkk, container, false);
        webView = (WebView) view.findViewById(R.id.webView);

        BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        activity.getSupportActionBar().setTitle(R.string.kvkk_title);
        activity.getSupportActionBar().show();

        activity.setActionBarWithBack();

        activity.SendTracker("KvkkFragment");

        boolean show_buttons = getArguments().getBoolean("show_butons");

        // Without buttons the container is emptied, so neither accept nor cancel can be reported.
        if (!show_buttons) {
            LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.button_container);
            buttonContainer.removeAllViews();

        } else {
            Button accept = (Button) view.findViewById(R.id.acceptBtn);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkReadToTheEnd()){
                        acceptKvkk(true);
                    }

                }
            });

            Button cancel = (Button) view.findViewById(R.id.cancelBtn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptKvkk(false);
                }
            });
        }
        // Progress is stopped in the callback whatever Success is. The returned text is loaded as
        // UTF-8 HTML; a failure shows the server's message and leaves the page empty.
        activity.startProgress();

        GetKvkkRequest _Kvkk = new GetKvkkRequest( new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String terms, String Message) {
                DalsarioWorld.getInstance().getActivity().stopProgress();
                loaded = Success;
                if (Success) {
                    webView.loadDataWithBaseURL(null, terms, "text/html", "UTF-8", null);
                } else {
                    BaseActivity current = DalsarioWorld.getInstance().getActivity();
                    current.showAlert(current.getResources().getString(R.string.kvkk_title), Message, null);
                }
            }
        });

        return view;
    }

    /**
     * Compares the scroll offset with the largest possible one, which is the scaled content height
     * minus the view's measured height. Example: content height 1000 at scale 2.0 gives 2000, and
     * a measured height of 800 gives dy 1200, so scrollY 1200 passes and 1100 fails. Content
     * shorter than the view gives a negative dy, which any scrollY of 0 or more passes.
     */
    private boolean checkReadToTheEnd(){
        int scrollY =  webView.getScrollY();
        int contentHeight = webView.getContentHeight();
        double pageHeight = Math.floor(contentHeight * webView.getScale());

        int dy = (int)pageHeight - webView.getMeasuredHeight();


        // A text that failed to load can't have been read.
        if (!loaded || scrollY - dy < 0) {
            // autoDismiss is off, so the positive callback dismisses the dialog itself.
            new MaterialDialog.Builder(getActivity())
                .title(getResources().getText(R.string.warning))
                .content(getResources().getText(R.string.kvkk_read_text))
                .autoDismiss(false)
                .positiveText(getResources().getText(R.string.kvkk_read_button))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                })
            .build()
            .show();
        }

       return (loaded && scrollY - dy >= 0);
    }

    private void acceptKvkk(Boolean accept) {
        if (m_kvkk_listener != null) {
            m_kvkk_listener.onKvkk(accept);
        }
    }

    public void onBackPressed() {
        return;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy rather than onDestroyView, so the entry is removed only when the
        // fragment itself goes, not when only its view is torn down.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }

}
