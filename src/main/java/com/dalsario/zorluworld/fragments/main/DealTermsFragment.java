/*
 * Shows terms in a WebView, either as HTML passed in directly or as HTML fetched from the server
 * for a promotion id. newInstanceStatic stores the text under "Static" and newInstance stores the
 * id under "Id"; in both cases the isStatic flag picks which path onCreateView takes.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.GetPromotionConditionRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

public class DealTermsFragment extends BaseFragment {

   
    public static DealTermsFragment newInstance(String p_id) {
        DealTermsFragment fragment = new DealTermsFragment();

        Bundle args = new Bundle();
        args.putString("Id", p_id);
        args.putBoolean("isStatic", false);
        fragment.setArguments(args);

        return fragment;
    }

    public static DealTermsFragment newInstanceStatic(String p_id) {
        DealTermsFragment fragment = new DealTermsFragment();

        Bundle args = new Bundle();
        args.putString("Static", p_id);
        args.putBoolean("isStatic", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_terms, container, false);

        DalsarioWorld.getInstance().getActivity().getSupportActionBar()
                .setTitle(getResources().getString(R.string.terms_title));

        final WebView webView = (WebView) view.findViewById(R.id.webView);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setActionBarWithBack();
        activity.getSupportActionBar().setTitle(R.string.terms_title);

        Bundle bundle = getArguments();
        boolean isStatic = bundle.getBoolean("isStatic");

        // The static path loads the given HTML at once with no base URL and no request. The other
        // path shows progress until the condition request answers.
        if(isStatic){
            activity.SendTracker("ZC Internet Terms");
            webView.loadDataWithBaseURL(null, bundle.getString("Static"), "text/html", "UTF-8", null);
        }else {
            activity.SendTracker("DealTermsFragment");
            activity.startProgress();
            new GetPromotionConditionRequest(bundle.getString("Id"), new BaseRequest.onResponseListener() {
                @Override
                public void onResponse(Boolean Success, int Code, String Data) {
                    activity.stopProgress();
                    // A failed reply only stops progress, so the web view stays empty and no
                    // message is shown.
                    if (Success) {

                        webView.loadDataWithBaseURL(null, Data, "text/html", "UTF-8", null);

                    }
                }
            });
        }
        return view;
    }
}
