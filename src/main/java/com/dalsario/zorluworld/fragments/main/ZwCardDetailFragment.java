/*
 * Shows one loyalty card, loaded by the id stored in the arguments. setCard fills the image and
 * text views and sets the campaign list adapter. The deals field backs both that adapter and the
 * row click listener, so a row position indexes the same list the row came from.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.adapters.DealsAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetLoyaltyCardRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.DealItemModel;
import com.dalsario.zorluworld.models.ZwCardItemModel;

import java.util.ArrayList;

/**
 * One loyalty card: its number, segment, points and the campaigns it gives; a campaign row opens
 * the deal detail.
 */
public class ZwCardDetailFragment extends BaseFragment {

    private View view;
    /**
     * Starts empty and is replaced only when the card carries a non-null deal list, so the adapter
     * never receives null.
     */
    private ArrayList<DealItemModel> deals = new ArrayList<>();

    public static ZwCardDetailFragment newInstance(String p_card_id) {
        ZwCardDetailFragment fragment = new ZwCardDetailFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        // The "Id" key is read back in onCreateView; a fragment not created through newInstance
        // has no arguments to read it from.
        args.putString("Id", p_card_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zwcard_detail, container, false);
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setActionBarWithBack();
        activity.SendTracker("ZwCardDetailFragment");
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.menu_dalsario_cards));

        ListView list = (ListView) view.findViewById(R.id.campaignList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position and indexes deals directly. The list has no adapter until
                // setCard runs, so no row can be tapped before the card loads.
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, DealDetailFragment.newInstance(deals.get(i).getId(), false), true);
            }
        });

        activity.startProgress();
        new GetLoyaltyCardRequest(getArguments().getString("Id"), new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                // Progress stops on both outcomes before anything else in the callback.
                activity.stopProgress();
                if (Success)
                    setCard(ZwCardItemModel.getCardFromJson(Data));
                else
                    activity.showAlert(getResources().getString(R.string.menu_dalsario_cards), Message, null);
            }
        });
        return view;
    }

    private void setCard(ZwCardItemModel p_card) {
        // This image load uses the activity as context, while the adapter below uses the
        // application context.
        Picasso.with(DalsarioWorld.getInstance().getActivity()).load(p_card.getImagePath()).into((ImageView) view.findViewById(R.id.cardImage));
        ((TextView) view.findViewById(R.id.titleTxt)).setText(p_card.getTitle());
        ((TextView) view.findViewById(R.id.noTxt)).setText(p_card.getCardNumber());
        ((TextView) view.findViewById(R.id.segmentTxt)).setText(p_card.getSegmentName());
        ((TextView) view.findViewById(R.id.descTxt)).setText(p_card.getDescription());
        ((TextView) view.findViewById(R.id.pointTitleTxt)).setText(p_card.getPointTitle());
        ((TextView) view.findViewById(R.id.pointTxt)).setText(p_card.getPointValue());
        // When getDeals() is null, the previous list, empty at first, stays in place and is shown.
        if (p_card.getDeals() != null)
            deals = p_card.getDeals();
        ((ListView) view.findViewById(R.id.campaignList)).setAdapter(new DealsAdapter(DalsarioWorld.getInstance().getApplicationContext(), deals));
    }
}
