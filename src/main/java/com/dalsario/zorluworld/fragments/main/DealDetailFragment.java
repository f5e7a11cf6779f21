/*
 * Shows one promotion. It reads an id and a fixed flag from its arguments, shows progress and asks
 * for the promotion, then fills the title, end date, HTML description and image from the reply.
 * The reward type decides which section appears: the loyalty coupon section, whose button requests
 * a coupon and then reloads the whole promotion, or the mutual coupon section, whose button
 * submits the typed code. Progress started here is stopped only inside the request callbacks, so
 * each path that starts it relies on a reply arriving. The info icon opens the terms screen for
 * the same promotion.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.SubmitMutualCouponRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.GetLoyaltyCouponRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.GetPromotionRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.DealModel;

public class DealDetailFragment extends BaseFragment {

    DealModel deal;
    View rootView;
    private boolean isFixed;
    BaseActivity activity;

    TextView loyaltyTxt;
    Button loyaltyButton;
    LinearLayout loyaltyCouponLayout;

    LinearLayout mutualCouponLayout;
    Button mutualButton;
    EditText mutualTxt;

    /**
     * Stores the id under "Id" and the flag under "Fixed", which onCreateView reads back. The new
     * fragment also joins the activity's clear list here, and onDestroy takes it out again.
     */
    public static DealDetailFragment newInstance(String p_id,boolean fix) {
        DealDetailFragment fragment = new DealDetailFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        args.putString("Id", p_id);
        args.putBoolean("Fixed", fix);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deal_detail, container, false);
        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("DealDetailFragment");
        
        Bundle bundle = getArguments();
        // The flag only picks which of the two title strings the action bar shows.
        isFixed = bundle.getBoolean("Fixed");

        DalsarioWorld.getInstance().getActivity().getSupportActionBar()
                .setTitle(getResources().getText(isFixed?R.string.menu_deals_fixed:R.string.menu_deals));

        activity = DalsarioWorld.getInstance().getActivity();
        // The getPromotion callback stops this on both success and failure.
        activity.startProgress();

        loyaltyTxt=(TextView)rootView.findViewById(R.id.loyaltyCouponTxt);
        loyaltyButton=(Button)rootView.findViewById(R.id.loyaltyCouponButton);
        loyaltyCouponLayout=(LinearLayout)rootView.findViewById(R.id.loyaltyCouponLayout);

        mutualCouponLayout=(LinearLayout)rootView.findViewById(R.id.mutualCouponLayout);
        mutualButton=(Button)rootView.findViewById(R.id.mutualCouponButton);
        mutualTxt=(EditText)rootView.findViewById(R.id.mutualCouponTxt);

        // The views are looked up before this call because the reply handler writes into them.
        getPromotion(bundle.getString("Id"));
        return rootView;
    }

    /**
     * Requests the promotion and builds the screen from the reply. This runs on first display and
     * again after a loyalty coupon is granted, so it refills the same views and replaces their
     * click listeners rather than adding more.
     */
    public void getPromotion(final String dealId){

        new GetPromotionRequest(dealId, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data,String Message) {
               // Progress stops before the isAdded check, so a reply that arrives after the
               // fragment has left its activity still clears the indicator.
               activity.stopProgress();
                if (!isAdded()) return;
                if (Success) {
                    // A local variable, so the info click handler below captures the model from
                    // this reply.
                    final DealModel deal = DealModel.fromJson(Data);


                    TextView titleTxt=(TextView)rootView.findViewById(R.id.titleTxt);
                    titleTxt.setText(deal.getTitle());

                    TextView dateTxt=(TextView)rootView.findViewById(R.id.dateTxt);
                    // Keeps only the text before the first space and drops what follows it. A
                    // value with no space is shown whole.
                    String date=deal.getEndDate().split(" ")[0];
                    dateTxt.setText(date);

                    TextView descTxt=(TextView)rootView.findViewById(R.id.descTxt);
                    descTxt.setText(Html.fromHtml(deal.getDescription()));
                    // LinkMovementMethod makes links inside the HTML description respond to taps.
                    descTxt.setMovementMethod(LinkMovementMethod.getInstance());

                    ImageView image=(ImageView)rootView.findViewById(R.id.image);
                    // Glide is given the application context, so the image load is not tied to
                    // this fragment's lifecycle.
                    Glide.with(DalsarioWorld.getInstance().getApplicationContext())
                            .load(deal.getImagePath())
                            .into(image);

                    ImageView info=(ImageView)rootView.findViewById(R.id.info);
                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, DealTermsFragment.newInstance(deal.getId()), true);
                        }
                    });

                    // The two reward types are checked separately, so a type that matches neither
                    // string leaves both coupon sections at their layout visibility.
                    if(deal.getRewordType().equals("LoyaltyCoupon")){
                        loyaltyCouponLayout.setVisibility(View.VISIBLE);

                        loyaltyTxt.setText(getResources().getString(R.string.loyalty_coupon_stock) +" : "+deal.getStock());

                        // A non-empty coupon code means a coupon is already held. The stock line
                        // is hidden, and the button shows the code and is disabled; its listener
                        // is still set below.
                        if(!deal.getCouponCode().equals("")){
                            loyaltyTxt.setVisibility(View.GONE);
                            loyaltyButton.setText(getResources().getString(R.string.loyalty_coupon)+ " " +deal.getCouponCode());
                            loyaltyButton.setEnabled(false);
                            loyaltyButton.setTextColor(Color.WHITE);
                        }

                        loyaltyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Progress stays on through getLoyaltyCoupon and, on success,
                                // through the reload, until the getPromotion callback stops it.
                                activity.startProgress();
                                getLoyaltyCoupon(dealId);
                            }
                        });
                    }

                    if(deal.getRewordType().equals("MutualCoupon")){

                        mutualCouponLayout.setVisibility(View.VISIBLE);

                        mutualButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // An empty field shows a warning and sends no request.
                                if(mutualTxt.getText().toString().equals("")){
                                    activity.showAlert(getResources().getString(R.string.warning),getResources().getString(R.string.deals_mutual_warning),null);
                                }else{
                                    submitMutualCoupon(dealId,mutualTxt.getText().toString());
                                }
                            }
                        });
                    }
                }else{
                    activity.showAlert(getResources().getString(R.string.warning),Message,null);
                }
            }
        });
    }

    /**
     * Sends the typed code and shows the server message, titled as a success or a warning by the
     * result. The screen is not reloaded afterwards.
     */
    private void submitMutualCoupon(String dealId,String coupon){

        activity.startProgress();

        new SubmitMutualCouponRequest(dealId,coupon, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data,String Message) {
                activity.stopProgress();
                if (!isAdded()) return;

                String title=getResources().getString(R.string.redemption_success);

                if(!Success){
                    title=getResources().getString(R.string.warning);
                }

                activity.showAlert(title,Message,null);

            }
        });
    }

    /**
     * Asks for a loyalty coupon. On success it reloads the promotion so the button can show the
     * new code; on failure it stops progress and shows the server message.
     */
    public void getLoyaltyCoupon(final String dealId){

        new GetLoyaltyCouponRequest(dealId, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data,String Message) {

                // Progress started by the button keeps running here; the callback of the reload
                // stops it.
                if (Success) {

                    getPromotion(dealId);
                }else{
                    activity.stopProgress();
                    if (!isAdded()) return;
                    activity.showAlert(getResources().getString(R.string.warning),Message,null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the clear list joined in newInstance. Then, if any view in the activity still has
        // focus (for example the mutual coupon field), it hides the soft keyboard.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        View v = activity.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deal=null;
    }
}
