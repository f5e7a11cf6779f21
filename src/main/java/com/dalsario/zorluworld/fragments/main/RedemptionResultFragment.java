/*
 * Shows the outcome of a redemption as a full-screen result. The outcome comes in as a single
 * boolean argument; the layout as inflated is the success view, and a false outcome swaps its
 * image, title, description and banner for failure versions. On creation it also sets the host
 * activity's title, back button, history action and tracking screen name.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;

public class RedemptionResultFragment extends BaseFragment {

    /**
     * Registers the new fragment with the activity's clear list and stores the outcome under
     * "Result". Because the parameter is a boxed Boolean, passing null throws a
     * NullPointerException when putBoolean unboxes it.
     */
    public static RedemptionResultFragment newInstance(Boolean p_result) {
        RedemptionResultFragment fragment = new RedemptionResultFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        args.putBoolean("Result", p_result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redemption_result, container, false);

        // The cast assumes the host is a MainActivity and throws ClassCastException otherwise.
        MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();
        activity.setTitle(getResources().getString(R.string.redemption_title));
        activity.setActionBarWithBack();
        activity.setShowHistory();
        activity.SendTracker("RedemptionResultFragment");

        // A missing "Result" key reads as false, so an instance built without newInstance shows
        // the failure view.
        if(!getArguments().getBoolean("Result")){
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageResource(R.drawable.deal_fail);

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.redemption_fail);
            title.setTextColor(getResources().getColor(R.color.fail));

            TextView desc = (TextView) view.findViewById(R.id.desc);
            desc.setText(R.string.redemption_fail_desc);

            LinearLayout descback = (LinearLayout) view.findViewById(R.id.descback);
            descback.setBackgroundResource(R.color.fail);
        }

        return view;
    }

}
