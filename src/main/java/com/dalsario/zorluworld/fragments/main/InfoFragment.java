/*
 * Shows a settings-info menu with four rows: terms, KVKK, contact us and how to use. One click
 * handler dispatches on the view id to add the matching screen to the activity's container and set
 * the action bar title. onDestroyView detaches the listeners and drops the row references. The
 * fragment is registered in the activity's clear list when created and unregistered in onDestroy.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.TermsFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.welcome.KvkkFragment;

public class InfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The rows are kept as fields so onDestroyView can detach their listeners.
     */
    private RelativeLayout legal,kvkk,conactus,howtouse;


    public static InfoFragment newInstance(){
        InfoFragment fragment = new InfoFragment();
        // Registered here and removed again in onDestroy.
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("InfoFragment");
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getText(R.string.settings_info));

        legal = (RelativeLayout) view.findViewById(R.id.legal);
        kvkk = (RelativeLayout) view.findViewById(R.id.kvkk);
        conactus = (RelativeLayout) view.findViewById(R.id.contactus);
        howtouse = (RelativeLayout) view.findViewById(R.id.howtouse);
        legal.setOnClickListener(this);
        kvkk.setOnClickListener(this);
        conactus.setOnClickListener(this);
        howtouse.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        // The host is cast to MainActivity below to set the title, so this menu expects to run
        // inside MainActivity.
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        switch (v.getId()){
            case R.id.legal:
                // The two terms-style screens get false and null. The title is set after the
                // fragment is added.
                activity.addFragmentToActivity(R.id.container, TermsFragment.newInstance(false,null),true);
                ((MainActivity)activity).getSupportActionBar().setTitle(getResources().getText(R.string.terms_title));
                break;
            case R.id.kvkk:
                activity.addFragmentToActivity(R.id.container, KvkkFragment.newInstance(false,null),true);
                ((MainActivity)activity).getSupportActionBar().setTitle(getResources().getText(R.string.kvkk_title));
                break;
            case R.id.contactus:
                activity.addFragmentToActivity(R.id.container, ContactUsFragment.newInstance(),true);
                ((MainActivity)activity).getSupportActionBar().setTitle(getResources().getText(R.string.info_contact_us));
                break;
            case R.id.howtouse:
                // HelpFragment also sets this same title itself in its onCreateView.
                activity.addFragmentToActivity(R.id.container, HelpFragment.newInstance(),true);
                ((MainActivity)activity).getSupportActionBar().setTitle(getResources().getText(R.string.info_how_to_use));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each listener is cleared before its reference is dropped, so the rows no longer point
        // back at this fragment.
        legal.setOnClickListener(null);
        legal = null;

        kvkk.setOnClickListener(null);
        kvkk = null;

        conactus.setOnClickListener(null);
        conactus = null;

        howtouse.setOnClickListener(null);
        howtouse = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addFragmentToClearList in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
