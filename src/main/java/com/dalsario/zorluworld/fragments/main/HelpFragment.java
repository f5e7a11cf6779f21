/*
 * Shows five how-to images in a slider that the user pages by swiping, with an oval page indicator
 * taken from the layout. The action bar gets a back button and a "how to use" title. onDestroyView
 * clears the slides.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment {

    private SliderLayout sliderShow;

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setActionBarWithBack();
        activity.SendTracker("HelpFragment");
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.info_how_to_use));

        sliderShow = (SliderLayout) view.findViewById(R.id.slider);

        // The insertion order of the drawables is the slide order.
        List<Integer> array = new ArrayList<Integer>();
        array.add(R.drawable.howtos_00);
        array.add(R.drawable.howtos_01);
        array.add(R.drawable.howtos_02);
        array.add(R.drawable.howtos_03);
        array.add(R.drawable.howtos_04);

        for(Integer i : array){
            DefaultSliderView sliderView = new DefaultSliderView(activity);
            // CenterCrop fills each slide and crops the image edges rather than letterboxing.
            sliderView.image(i).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderShow.addSlider(sliderView);
        }

        // Uses the indicator declared in the layout instead of the slider's own.
        sliderShow.setCustomIndicator((PagerIndicator) view.findViewById(R.id.pager));
        sliderShow.getPagerIndicator().setDefaultIndicatorShape(PagerIndicator.Shape.Oval);
        // The duration is set, but auto cycling is stopped right after, so slides change only when
        // the user swipes.
        sliderShow.setDuration(3000);
        sliderShow.stopAutoCycle();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the slides before dropping the reference, so the slider does not hold them after
        // the view is gone.
        sliderShow.removeAllSliders();
        sliderShow = null;
    }
}
