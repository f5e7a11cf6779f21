/*
 * Loads one payment history record by the id passed to newInstance and fills the detail layout
 * from it. The request callback captures the inflated view and looks each field up in it. On a
 * failed request the fields keep their layout defaults. The fragment is added to the activity's
 * clear list on creation and removed in onDestroy.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetPaymentHistoryDetailRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.HistoryItemModel;

public class HistoryDetailFragment extends BaseFragment {

    public static HistoryDetailFragment newInstance(String p_id){
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        args.putString("Id", p_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history_detail, container, false);

        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("HistoryDetailFragment");

        Bundle bundle = getArguments();
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();

        // The id is read from the arguments that newInstance stored under "Id".
        new GetPaymentHistoryDetailRequest(bundle.getString("Id"), new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                // Progress is stopped before Success is checked, so it ends on failure as well.
                activity.stopProgress();
                if (Success){
                    HistoryItemModel history = HistoryItemModel.getFromJson(Data);

                    TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
                    titleTxt.setText(history.getPromotionTitle());

                    TextView amountTxt = (TextView) view.findViewById(R.id.amountTxt);
                    amountTxt.setText(history.getAmount());

                    TextView dateTxt = (TextView) view.findViewById(R.id.dateTxt);
                    dateTxt.setText(history.getTranDate());

                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    // The status is lower-cased before comparing, so "Approved" or "APPROVED" get
                    // the approved icon. Any other value, such as "Pending", gets the non-approved
                    // one.
                    if (history.getStatus().toLowerCase().equals("approved")){
                        image.setImageResource(R.drawable.approved);
                    } else {
                        image.setImageResource(R.drawable.nonapproved);
                    }

                    TextView holderTxt = (TextView) view.findViewById(R.id.holderTxt);
                    holderTxt.setText(history.getCustomerFullName());

                    TextView cardNameTxt = (TextView) view.findViewById(R.id.cardNameTxt);
                    // The card name row is always hidden on this screen.
                    cardNameTxt.setVisibility(View.GONE);

                    TextView descTxt = (TextView) view.findViewById(R.id.descTxt);
                    // The description is parsed as HTML, so its markup is rendered rather than
                    // shown as text.
                    descTxt.setText(Html.fromHtml(history.getDescription()));

                }
            }
        });


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addFragmentToClearList call in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
