/*
 * Lists the user's payment cards and lets each one be renamed, deleted or made the default.
 * onCreateView shows the activity's add button, points its event at a new CardAddFragment, and
 * loads the list from the server. Deleting or setting a default reloads the whole list after
 * success, and renaming reloads it whatever the outcome; nothing edits the list locally. Only
 * cards whose getShowCard() is true are shown, and the adapter's click positions refer to that
 * filtered list.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.adapters.CardsAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Payment.DeleteCardRequest;
import com.dalsario.zorluworld.dataaccess.Payment.GetPaymentCardListRequest;
import com.dalsario.zorluworld.dataaccess.Payment.SetDefaultCardRequest;
import com.dalsario.zorluworld.dataaccess.Payment.UpdateCardNameRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.CardItemModel;

import java.util.ArrayList;

public class CardsFragment extends BaseFragment {

    private ListView list;

    /**
     * data holds every card the server returned, and showData only the shown ones. Click positions
     * must index showData, not data.
     */
    private ArrayList<CardItemModel> data;
    private ArrayList<CardItemModel> showData;

    /**
     * Registers the fragment in the activity's clear list and gives it an empty arguments bundle.
     */
    public static CardsFragment newInstance()
    {
        CardsFragment fragment = new CardsFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CardsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_cards, container, false);
        list = (ListView)view.findViewById(R.id.list);

        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().SendTracker("CardsFragment");
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_cards));

        // The host must be MainActivity; the cast throws for any other activity.
        final MainActivity mainActivity = (MainActivity)DalsarioWorld.getInstance().getActivity();

        mainActivity.showAdd();
        // The add button's event arrives through this listener. CardAddFragment gets a null
        // OnCardAddListener, so it notifies no one here when a card is saved.
        mainActivity.setSelectAllCategoriesEventListener(new MainActivity.OnSelectAllCategoriestEventListener() {
            @Override
            public void onSelectAll() {
                mainActivity.hideMenu();
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, CardAddFragment.newInstance(null), true);
            }
        });

        // Starts empty so data is never null before the first response arrives.
        data = new ArrayList<>();

        getCardList();

        return view;
    }

    /**
     * Each successful response rebuilds data, showData and a new adapter. A failed response only
     * stops progress and leaves the current list on screen.
     */
    private void getCardList()
    {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new GetPaymentCardListRequest(new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data)
            {
                activity.stopProgress();
                if ( Success )
                {
                    data = CardItemModel.fromJson(Data);

                    showData = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++)
                    {
                        CardItemModel model = data.get(i);
                        if ( model.getShowCard())
                            showData.add(model);
                    }

                    CardsAdapter cardsAdapter =
                            new CardsAdapter(DalsarioWorld.getInstance().getApplicationContext(), showData);
                    cardsAdapter.setClickListener(new CardsAdapter.onClickListener() {
                        @Override
                        public void onClick(int position, String type) {

                            CardItemModel cardItemModel = showData.get(position);
                            // The adapter reports the tapped action as a type string. A type
                            // matching none of the three does nothing.
                            if (type == "edit"){
                                editCard(cardItemModel.getCardId(),cardItemModel.getCardName());
                                return;
                            }
                            if (type == "delete") {
                                deleteCard(cardItemModel.getCardId());
                                return;
                            }
                            if (type == "default") {
                                defaultCard(cardItemModel.getCardId());
                                return;
                            }
                        }
                    });
                    list.setAdapter(cardsAdapter);
                }
            }
        });
    }

    /**
     * Deletes by card id. On success the list is fetched again; on failure nothing is shown.
     */
    private void deleteCard(String p_id)
    {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new DeleteCardRequest(p_id, new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data)
            {
                activity.stopProgress();
                if ( Success )
                {
                    getCardList();
                }
            }
        });
    }

    /**
     * Shows a dialog with the card_name_view layout. Names shorter than four characters after
     * trimming are refused with an alert, the same limit IsValid uses in CardAddFragment.
     * Otherwise the rename request runs and the list reloads whether or not it succeeded.
     */
    private void editCard(final String p_id, String p_name)
    {
        new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
            .title(getResources().getText(R.string.menu_cards))
            .customView(R.layout.card_name_view, true)
            .positiveText(getResources().getText(R.string.card_add_save))
            .callback(new MaterialDialog.ButtonCallback()
            {
                @Override
                public void onPositive(MaterialDialog dialog)
                {
                    super.onPositive(dialog);
                    EditText nameTxt = (EditText)dialog.getCustomView().findViewById(R.id.nameTxt);
                    String card_name = nameTxt.getText().toString().trim();
                    if ( card_name.length() < 4 )
                    {
                        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.menu_cards).toString(),
                                getResources().getText(R.string.card_add_error_name).toString(), new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog)
                            {
                                super.onPositive(dialog);
                                dialog.dismiss();
                            }
                        });
                    }
                    else
                    {
                        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                        activity.startProgress();
                        new UpdateCardNameRequest(p_id, card_name, new BaseRequest.onResponseListener() {
                            @Override
                            public void onResponse(Boolean Success, int Code, String Data)
                            {
                                activity.stopProgress();
                                getCardList();
                            }
                        });
                    }
                }
            }).build().show();
    }

    /**
     * On success the list reloads, so the new default state shown is what the server now returns.
     */
    private void defaultCard(String p_id)
    {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new SetDefaultCardRequest(p_id, new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data)
            {
                activity.stopProgress();
                if ( Success )
                {
                    getCardList();
                }
            }
        });
    }

    /**
     * Hides the activity's menu when this fragment is destroyed, as the add handler also does
     * before opening CardAddFragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        MainActivity activity = (MainActivity)DalsarioWorld.getInstance().getActivity();
        activity.hideMenu();
    }
}
