/*
 * Shows one redemption offer for a store and, when its button is pressed, runs a three-step server
 * chain to claim it. chooseRedemption sends SetRedemptionSelectedRequest, whose success calls
 * setPaymentType; that step picks a card from the returned list, and setPaymentCard then opens
 * RedemptionResultFragment with the server's Result flag. Each step starts the activity's progress
 * indicator and stops it in its own callback, and any failure shows an alert and ends the chain.
 * The redemption id, store and redemption are kept both in fields and in the arguments, and
 * onCreateView reloads the fields from the arguments.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentCardRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentTypeRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetRedemptionSelectedRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.CardItemModel;
import com.dalsario.zorluworld.models.RedemptionModel;
import com.dalsario.zorluworld.models.StoreModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DealBenefitFragment extends BaseFragment {

    private ImageView m_store_image;
    private TextView m_store_title;
    private TextView m_redemption_title;
    private TextView m_deal_desc;
    private ImageView m_deal_image;
    private Button m_button;

    /**
     * Sent with m_selected_redemption's id in every request of the chain.
     */
    private String m_redemption_id;
    private StoreModel m_store;
    private RedemptionModel m_selected_redemption;

    /**
     * Data goes both into the fields and into the arguments; putSerializable requires StoreModel
     * and RedemptionModel to be Serializable.
     */
    public static DealBenefitFragment newInstance(String p_redemption_id, StoreModel p_store, RedemptionModel p_redemption) {
        DealBenefitFragment fragment = new DealBenefitFragment();
        fragment.setData( p_redemption_id, p_store, p_redemption );
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        args.putString("Id", p_redemption_id);
        args.putSerializable("Store", p_store);
        args.putSerializable("Redemption", p_redemption);
        fragment.setArguments(args);
        return fragment;
    }

    public void setData(String p_redemption_id, StoreModel p_store, RedemptionModel p_redemption){
        m_redemption_id = p_redemption_id;
        m_store = p_store;
        m_selected_redemption = p_redemption;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_benefit, container, false);
        // A fragment the system recreates has only its arguments, so the data comes back from them.
        Bundle args = getArguments();
        setData(args.getString("Id"), (StoreModel) args.getSerializable("Store"), (RedemptionModel) args.getSerializable("Redemption"));
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(R.string.deals_title);
        activity.setActionBarWithBack();
        activity.SendTracker("DealBenefitFragment");

        m_button = (Button)view.findViewById(R.id.button);
        m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRedemption();
            }
        });

        m_store_image = (ImageView)view.findViewById(R.id.storeImage);
        m_store_title = (TextView)view.findViewById(R.id.storeTitle);
        m_redemption_title = (TextView)view.findViewById(R.id.title);
        m_deal_desc = (TextView)view.findViewById(R.id.desc);
        m_deal_image = (ImageView)view.findViewById(R.id.image);

        // Picasso loads the image in the background and sets it into the view once it arrives.
        Picasso.with( activity )
                .load( m_store.getImagePath() )
                .into(m_store_image);

        m_store_title.setText( m_store.getTitle() );
        m_redemption_title.setText( m_selected_redemption.getTitle() );
        // The description is rendered as HTML, so its tags become formatting instead of showing as
        // text.
        m_deal_desc.setText( Html.fromHtml(m_selected_redemption.getDescription()) );

        Picasso.with( activity )
                .load( m_selected_redemption.getImagePath() )
                .into(m_deal_image);

        return view;
    }

    private void chooseRedemption(){
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        // The next step is sent only from this callback, so the three requests run one after
        // another and never overlap.
        new SetRedemptionSelectedRequest(m_redemption_id, m_selected_redemption.getId(), new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if ( Success ) {
                    setPaymentType();
                }else{
                    showError( Message );
                }
            }
        });
    }

    private void showError(String p_error){
        // Every failure in the chain ends here with the deals title; the positive button only
        // dismisses the alert and leaves the user on this screen, where the button can be pressed
        // again.
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(), p_error, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
            }
        });
    }

    private void setPaymentType(){
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new SetPaymentTypeRequest(m_redemption_id, m_selected_redemption.getId(), true, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if ( Success ) {
                    ArrayList<CardItemModel> cards = CardItemModel.fromJson(Data);
                    // An empty card list ends the chain with the card error, so setPaymentCard is
                    // never reached without a card.
                    if (cards.isEmpty()) {
                        showError(getResources().getText(R.string.deal_error_card).toString());
                        return;
                    }
                    // The card chosen is the first one marked default, otherwise the first in the
                    // list. Example: A, B (default), C gives B; A, B, C with none marked default
                    // gives A.
                    String _card_id = "";
                    for (CardItemModel card : cards) {
                        if (card.getIsDefault()) {
                            _card_id = card.getCardId();
                            break;
                        }
                    }
                    // Falls back to the first card when no default was found or the default card's
                    // id has length zero.
                    if (_card_id.length() == 0)
                        _card_id = cards.get(0).getCardId();
                    setPaymentCard( _card_id );
                }else{
                    showError( Message );
                }
            }
        });
    }

    private void setPaymentCard( String p_card_id ){
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new SetPaymentCardRequest( m_redemption_id, m_selected_redemption.getId(), p_card_id, new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();
                if ( Success ){
                    // Starts false, so if Data cannot be parsed or has no boolean Result, the
                    // result screen still opens, with false.
                    Boolean result = false;
                    try {
                        result = new JSONObject( Data ).getBoolean("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both true and false results open the result screen; only a failed request
                    // shows an alert instead.
                    DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, RedemptionResultFragment.newInstance(result), true);
                }else {
                    // A failed card request shows the fixed deals_card text, because this listener
                    // type carries no server message.
                    showError(getResources().getText(R.string.deals_card).toString());
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the registration made in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
