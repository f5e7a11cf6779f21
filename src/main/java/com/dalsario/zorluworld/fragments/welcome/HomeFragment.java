/*
 * Welcome screen with three buttons. Login and register add their fragment to the container under
 * a tag. Skip sets the guest flag, starts MainActivity and finishes this activity.
 * SettingsUtil.guest can open one of the two forms as soon as the view is created.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;

/**
 * The choice after the welcome: log in, register, or go on as a guest.
 */
public class HomeFragment extends BaseFragment {

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        // The action bar is hidden on this screen.
        activity.getSupportActionBar().hide();
        activity.SendTracker("HomeFragment");

        ((Button) view.findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFragmentToActivity(R.id.container, LoginFragment.newInstance(), "LoginFragment", true);
            }
        });
        ((Button) view.findViewById(R.id.register_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFragmentToActivity(R.id.container, RegisterFragment.newInstance(), "RegisterFragment", true);
            }
        });
        ((Button) view.findViewById(R.id.skip_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before MainActivity starts so the next screens see guest mode; with it set,
                // SettingsUtil.getKvkk() returns true.
                SettingsUtil.IsNoLogin = true;
                startActivity(new Intent(activity, MainActivity.class));
                // Finishing this activity stops back from the main screen from returning here.
                activity.finish();
            }
        });

        // After NoLoginError in the main screen, go straight to the form the guest asked for.
        if (SettingsUtil.guest == 1) {
            // Value 1 opens login and 2 opens register; any other value, including the default 0,
            // leaves just the buttons. The flag is not cleared here; SettingsUtil.logout sets it
            // back to 0.
            activity.addFragmentToActivity(R.id.container, LoginFragment.newInstance(), "LoginFragment", true);
        } else if (SettingsUtil.guest == 2) {
            activity.addFragmentToActivity(R.id.container, RegisterFragment.newInstance(), "RegisterFragment", true);
        }

        return view;
    }
}
