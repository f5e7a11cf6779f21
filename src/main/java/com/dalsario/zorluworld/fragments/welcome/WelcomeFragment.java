/*
 * Shows the intro screen with one static slide, an info button that opens the terms and a start
 * button that opens HomeFragment. A true flag passed at creation sends the user straight to
 * HomeFragment once. The flag is then cleared in the arguments so that a rebuilt view does not
 * jump again. Each time the fragment starts, a stored email and password are used to log in
 * automatically if both are non-empty.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.TermsFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.User;
import com.dalsario.zorluworld.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends BaseFragment {

    /**
     * Mirrors the "value" argument; onCreateView reads the argument rather than this field.
     */
    Boolean value;

    public static WelcomeFragment newInstance(Boolean value) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        fragment.value = value;
        args.putBoolean("value", value);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().hide();

        activity.SendTracker("WelcomeFragment");

        SliderLayout sliderShow = (SliderLayout) view.findViewById(R.id.slider);

        // Only one image is added, so with auto-cycling stopped and the indicator hidden the
        // slider shows a single fixed picture.
        List<Integer> array = new ArrayList<>();
        array.add(R.drawable.intro);

        for (int image_id : array) {
            DefaultSliderView sliderView = new DefaultSliderView(activity);
            sliderView.image(image_id).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            sliderShow.addSlider(sliderView);
        }

        sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderShow.setDuration(3000);
        sliderShow.stopAutoCycle();

        ImageView info_btn = (ImageView) view.findViewById(R.id.info_btn);
        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                activity.addFragmentToActivity(R.id.container, TermsFragment.newInstance(false, null), "TermsFragment", true);
            }
        });

        // Writing false back into the arguments after the jump makes it happen only once per
        // fragment instance. For example, created with true, the first view pushes HomeFragment,
        // and later rebuilds read false.
        value = getArguments().getBoolean("value");
        if(value){
            activity.addFragmentToActivity(R.id.container, HomeFragment.newInstance(), "HomeFragment", true);
            value = false;
            getArguments().putBoolean("value", value);
        }

        Button start = (Button) view.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                activity.addFragmentToActivity(R.id.container, HomeFragment.newInstance(), "HomeFragment", true);
            }
        });

        disableBackButton(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first. Returning to this screen with saved
        // credentials, such as those stored after registration, triggers another login.
        User _user = SettingsUtil.getInstance().getUser();
        if (_user.getEmail().length() > 0 && _user.getPassword().length() > 0) {
            Log.i("login", "login");

            UserUtil userUtil = new UserUtil();
            userUtil.LoginUser(_user.getEmail(), _user.getPassword());
        }
    }
}
