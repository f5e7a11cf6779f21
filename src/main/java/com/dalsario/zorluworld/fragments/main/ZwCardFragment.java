/*
 * Lists the customer's visible loyalty cards and lets the customer add, delete or open them. On
 * view creation it shows MainActivity's add action, routes that action's onSelectAll event to
 * addCard, and calls getCardList. getCardList keeps only cards whose getShowCard() is true, in
 * showData. The adapter's delete and row callbacks index showData by position, so both rely on it
 * holding the same list the adapter shows. Add and delete call getCardList again when they
 * succeed. onDestroy hides the menu.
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
import com.dalsario.zorluworld.adapters.ZwCardsAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.AddLoyaltyCardRequest;
import com.dalsario.zorluworld.dataaccess.Customer.DeleteLoyaltyCardRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetLoyaltyCardsRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.ZwCardItemModel;

import java.util.ArrayList;

/**
 * Lists the customer's loyalty cards; the "+" action adds one by its number, a row's delete icon
 * removes it and a row tap opens its detail. Each change reloads the list from the server.
 */
public class ZwCardFragment extends BaseFragment {

    private ListView list;
    /**
     * Replaced with a new list on each successful load; a position in the adapter is an index
     * here.
     */
    private ArrayList<ZwCardItemModel> showData = new ArrayList<>();

    public static ZwCardFragment newInstance() {
        ZwCardFragment fragment = new ZwCardFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zwcard, container, false);
        list = (ListView) view.findViewById(R.id.list);

        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().SendTracker("ZwCardFragment");
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_dalsario_cards));

        // Throws ClassCastException unless the current activity is a MainActivity.
        final MainActivity mainActivity = (MainActivity) DalsarioWorld.getInstance().getActivity();
        mainActivity.showAdd();
        // After showAdd, this onSelectAll callback is what starts addCard.
        mainActivity.setSelectAllCategoriesEventListener(new MainActivity.OnSelectAllCategoriestEventListener() {
            @Override
            public void onSelectAll() {
                addCard();
            }
        });

        // Reloads from the server each time the view is created.
        getCardList();

        return view;
    }

    private void getCardList() {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new GetLoyaltyCardsRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (!Success) {
                    activity.showAlert(getResources().getString(R.string.menu_dalsario_cards), Message, null);
                    return;
                }
                // For example, if the server returns three cards and the second has getShowCard()
                // false, two rows appear, and pos 1 is the third card.
                showData = new ArrayList<>();
                for (ZwCardItemModel card : ZwCardItemModel.fromJson(Data)) {
                    if (card.getShowCard())
                        showData.add(card);
                }
                ZwCardsAdapter adapter = new ZwCardsAdapter(DalsarioWorld.getInstance().getApplicationContext(), showData);
                adapter.setClickListener(new ZwCardsAdapter.onClickListener() {
                    @Override
                    public void onClick(int pos, String action) {
                        // Only the "delete" action is handled; any other action string does
                        // nothing.
                        if (action.equals("delete"))
                            deleteCard(showData.get(pos).getId());
                    }

                    @Override
                    public void onItemClick(int pos) {
                        ((MainActivity) DalsarioWorld.getInstance().getActivity()).hideAdd();
                        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, ZwCardDetailFragment.newInstance(showData.get(pos).getId()), true);
                    }
                });
                list.setAdapter(adapter);
            }
        });
    }

    private void addCard() {
        new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
                .title(getResources().getText(R.string.zwcard_add_title))
                .customView(R.layout.zwcard_add_view, true)
                .positiveText(getResources().getText(R.string.zwcard_add_button))
                .negativeText(getResources().getText(R.string.settings_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The card number is trimmed before it is sent, so " 1234 " goes out as
                        // "1234".
                        EditText cardNoTxt = (EditText) dialog.getCustomView().findViewById(R.id.cardNoTxt);
                        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                        activity.startProgress();
                        new AddLoyaltyCardRequest(cardNoTxt.getText().toString().trim(), new BaseRequest.onResponseWithMessageListener() {
                            @Override
                            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                                activity.stopProgress();
                                // On success the whole list is fetched again rather than patched
                                // locally.
                                if (Success)
                                    getCardList();
                                else
                                    activity.showAlert(getResources().getString(R.string.zwcard_add_title), Data, null);
                            }
                        });
                    }
                }).build().show();
    }

    private void deleteCard(String p_id) {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        // The card is removed on the server, and a successful reply triggers a full reload.
        new DeleteLoyaltyCardRequest(p_id, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (Success)
                    getCardList();
                else
                    activity.showAlert(getResources().getString(R.string.menu_dalsario_cards), Message, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Casts to MainActivity again; this needs the current activity to still be one.
        super.onDestroy();
        ((MainActivity) DalsarioWorld.getInstance().getActivity()).hideMenu();
    }
}
