/*
 * Shows the deals tied to the id passed to newInstance and walks the user through redeeming one of
 * them. On first display QrReadRequest loads the deal list, GetStoreRequest loads the store of the
 * first deal, and a single-choice dialog of deal titles opens. Picking a deal fills the deal card.
 * The button then runs three requests in order: mark the deal selected, set the payment type, and,
 * when the online flag is set, set a card, before a result screen is pushed. The list, store, pick
 * and id are snapshotted in onDestroyView and in the saved-instance bundle, so a rebuilt view
 * needs no network call.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.QrReadRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentCardRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentTypeRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetRedemptionSelectedRequest;
import com.dalsario.zorluworld.dataaccess.Stores.GetStoreRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.CardItemModel;
import com.dalsario.zorluworld.models.RedemptionModel;
import com.dalsario.zorluworld.models.StoreModel;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.User;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DealChooseFragment extends BaseFragment {
    /**
     * Taken from the "Id" argument or the restored bundle. It goes with the QR lookup and every
     * selection and payment request, but not the store lookup.
     */
    private String m_redemption_id;
    private Button m_button;
    private ScrollView scroll;
    private LinearLayout choose;
    private RelativeLayout deal;
    private ImageView m_store_image;
    private TextView m_store_title;
    private TextView m_redemption_title;
    private TextView m_redemption_desc;
    private TextView m_deal_title;
    private TextView m_deal_desc;
    private ImageView m_deal_image;

    /**
     * Deals in server order. The store comes from element 0, and the picker lists titles in this
     * same order, so a dialog index maps straight to an element.
     */
    private ArrayList<RedemptionModel> m_redemptions;
    private StoreModel m_store;
    /**
     * Null until a deal is picked in the dialog. ChooseRedemption checks it before any request,
     * and every later request reads its id.
     */
    private RedemptionModel m_selected_redemption;

    /**
     * Snapshot built in onDestroyView. Being non-null in onCreateView means this instance's fields
     * are still live, so the framework bundle is not read again.
     */
    private Bundle m_saved_state;

    /**
     * The id travels in the arguments bundle so it survives re-creation. The fragment also joins
     * the activity's clear list, and onDestroy removes it again.
     */
    public static DealChooseFragment newInstance(String p_id) {
        DealChooseFragment _fragment = new DealChooseFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(_fragment);

        Bundle args = new Bundle();
        args.putString("Id", p_id);
        _fragment.setArguments(args);
        return _fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved_instance_state) {
        View rootView = inflater.inflate(R.layout.fragment_deal_choose, container, false);
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setActionBarWithBack();
        activity.getSupportActionBar().setTitle(R.string.deals_choose);
        activity.SendTracker("DealChooseFragment");
        m_button = (Button) rootView.findViewById(R.id.button);
        scroll = (ScrollView) rootView.findViewById(R.id.scroll);
        choose = (LinearLayout) rootView.findViewById(R.id.choose);
        deal = (RelativeLayout) rootView.findViewById(R.id.deal);

        m_store_image = (ImageView) rootView.findViewById(R.id.storeImage);
        m_store_title = (TextView) rootView.findViewById(R.id.storeTitle);
        m_redemption_title = (TextView) rootView.findViewById(R.id.dealTitle);
        m_redemption_desc = (TextView) rootView.findViewById(R.id.dealDesc);

        m_deal_title = (TextView) rootView.findViewById(R.id.title);
        m_deal_desc = (TextView) rootView.findViewById(R.id.desc);
        m_deal_image = (ImageView) rootView.findViewById(R.id.image);

        // Restores only when the framework hands back state and this object has no snapshot of its
        // own, which happens when the fragment object itself was re-created.
        if (saved_instance_state != null && m_saved_state == null) {
            m_saved_state = saved_instance_state.getBundle("state");
            m_redemption_id = m_saved_state.getString("m_redemption_id");
            m_redemptions = (ArrayList<RedemptionModel>) m_saved_state.getSerializable("m_redemptions");
            m_store = (StoreModel) m_saved_state.getSerializable("m_store");
            m_selected_redemption = (RedemptionModel) m_saved_state.getSerializable("m_selected_redemption");
        }
        else {
            // Fresh start, or a retained instance coming back from the back stack: its fields are
            // kept and only the id is reread from the arguments.
            m_redemption_id = getArguments().getString("Id");
        }
        m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseRedemption();
            }
        });

        // A null list or store means the loading did not finish, so the QR lookup runs. Otherwise
        // the screen is rebuilt from the restored or retained fields without any network call.
        if (m_redemptions == null || m_store == null) {
            deal.setVisibility(View.INVISIBLE);
            activity.startProgress();
            // The progress is stopped before the isAdded check, so the spinner clears even after
            // the fragment has left. Views and resources are touched only while attached.
            new QrReadRequest(m_redemption_id, new BaseRequest.onResponseListener() {
                @Override
                public void onResponse(Boolean Success, int Code, String Data) {
                    activity.stopProgress();
                    if (!isAdded()) return;
                    if (Success) {
                        m_redemptions = RedemptionModel.fromJson(Data);
                        getStore();
                    }
                    else {
                        noRedemptionFound();
                    }
                }
            });
        }
        else {
            // Rebuilds the header and deal card from the fields, as getStore and buildDeal do
            // after the network, but without opening the picker or scrolling.
            Picasso.with(activity).load(m_store.getImagePath()).into(m_store_image);
            m_store_title.setText(m_store.getTitle());
            User _user = SettingsUtil.getInstance().getUser();
            String _desc = getResources().getText(R.string.deals_store).toString();
            // The deals_store text is split on '|' into four pieces, with first name, last name
            // and store title placed between them. For example "A|B|C|D" gives
            // "A"+name+"B"+lastName+"C"+title+"D". StringTokenizer drops empty pieces and
            // nextElement throws when none remain, so the text needs four non-empty pieces.
            StringTokenizer _st = new StringTokenizer(_desc, "|");
            String _new_desc = _st.nextElement().toString();
            _new_desc = _new_desc.concat(_user.getName());
            _new_desc = _new_desc.concat(_st.nextElement().toString());
            _new_desc = _new_desc.concat(_user.getLastName());
            _new_desc = _new_desc.concat(_st.nextElement().toString());
            _new_desc = _new_desc.concat(m_store.getTitle());
            _new_desc = _new_desc.concat(_st.nextElement().toString());
            m_redemption_desc.setText(_new_desc);
            // Both the row and the title reopen the picker, so the chosen deal can be changed
            // after one is shown.
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDeals();
                }
            });
            m_redemption_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDeals();
                }
            });

            // The state may have been saved before a deal was picked
            if (m_selected_redemption != null) {
                m_redemption_title.setText(m_selected_redemption.getTitle());

                deal.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(m_selected_redemption.getImagePath()).into(m_deal_image);
                m_deal_title.setText(m_selected_redemption.getTitle());
                m_deal_desc.setText(m_selected_redemption.getShortDescription());
                m_button.setText(getResources().getText(R.string.deals_use_button));
            }
            else {
                deal.setVisibility(View.INVISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Second load step, run only after the deal list has arrived. An empty list counts as no deal
     * found. Only the first deal's store id is looked up.
     */
    private void getStore() {
        if (m_redemptions.size() > 0) {
            String _store_id = m_redemptions.get(0).getStoreId();
            final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
            activity.startProgress();
            new GetStoreRequest(_store_id, new BaseRequest.onResponseListener() {
                @Override
                public void onResponse(Boolean Success, int Code, String Data) {
                    activity.stopProgress();
                    if (!isAdded()) return;
                    if (Success) {
                        m_store = StoreModel.fromJSON(Data);
                        Picasso.with(activity).load(m_store.getImagePath()).into(m_store_image);
                        m_store_title.setText(m_store.getTitle());
                        User _user = SettingsUtil.getInstance().getUser();
                        // Same four-piece template as the restore path in onCreateView.
                        String _desc = getResources().getText(R.string.deals_store).toString();
                        StringTokenizer _st = new StringTokenizer(_desc, "|");
                        String _new_desc = _st.nextElement().toString();
                        _new_desc = _new_desc.concat(_user.getName());
                        _new_desc = _new_desc.concat(_st.nextElement().toString());
                        _new_desc = _new_desc.concat(_user.getLastName());
                        _new_desc = _new_desc.concat(_st.nextElement().toString());
                        _new_desc = _new_desc.concat(m_store.getTitle());
                        _new_desc = _new_desc.concat(_st.nextElement().toString());
                        m_redemption_desc.setText(_new_desc);
                        choose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowDeals();
                            }
                        });
                        m_redemption_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowDeals();
                            }
                        });
                        // Opens the picker straight away on the first load. A rebuilt view waits
                        // for a tap on the row instead.
                        ShowDeals();
                    }
                    else {
                        noRedemptionFound();
                    }
                }
            });
        }
        else {
            noRedemptionFound();
        }
    }

    /**
     * Confirming the alert pops the back stack and leaves this screen, since nothing can be
     * redeemed.
     */
    private void noRedemptionFound() {
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(), getResources().getText(R.string.deals_error).toString(), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
                DalsarioWorld.getInstance().getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Titles are copied in list order, so the dialog's index "which" selects the matching element
     * of m_redemptions. Index 0 is preselected, and returning true accepts the choice.
     */
    private void ShowDeals() {
        String[] deal_titles = new String[m_redemptions.size()];
        int index = 0;
        for (RedemptionModel redemptionModel : m_redemptions) {
            deal_titles[index++] = redemptionModel.getTitle();
        }
        new MaterialDialog.Builder(getActivity())
                .title(getResources().getText(R.string.deals_title))
                .items(deal_titles)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        m_selected_redemption = m_redemptions.get(which);
                        m_redemption_title.setText(m_selected_redemption.getTitle());
                        buildDeal();
                        return true;
                    }
                })
                .positiveText(getResources().getText(R.string.deals_list_button)).show();
    }

    /**
     * Shows the card for m_selected_redemption and switches the button to the use text. The click
     * listener is set again to the same ChooseRedemption handler.
     */
    private void buildDeal() {
        deal.setVisibility(View.VISIBLE);
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        Picasso.with(activity).load(m_selected_redemption.getImagePath()).into(m_deal_image);
        m_deal_title.setText(m_selected_redemption.getTitle());
        m_deal_desc.setText(m_selected_redemption.getShortDescription());
        m_button.setText(getResources().getText(R.string.deals_use_button));
        m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseRedemption();
            }
        });
        ScrollEnd();
    }

    /**
     * The scroll is posted so it runs after the layout pass that measures the newly visible deal
     * card. Scrolling at once could stop at the old bottom.
     */
    private void ScrollEnd() {
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Button handler. With no pick it only shows the deals_choose prompt. Otherwise it starts the
     * request chain with the online flag false, so this path never asks for a card.
     */
    private void ChooseRedemption() {
        if (m_selected_redemption == null) {
            DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(), getResources().getText(R.string.deals_choose).toString(), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                }
            });
        }
        else {
            chooseRedemption(false);
        }
    }

    /**
     * Yes runs the full chain with the online flag set. No skips the selection request, sends the
     * offline payment type directly, and on any response, success or not, switches the drawer
     * item.
     */
    private void askMobilePayment() {
        final MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();
        new MaterialDialog.Builder(activity)
                .title(getResources().getText(R.string.deals_choose))
                .content(getResources().getText(R.string.deal_mobile))
                .positiveText(getResources().getText(R.string.deal_yes))
                .negativeText(getResources().getText(R.string.deal_no))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        chooseRedemption(true);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        activity.startProgress();
                        new SetPaymentTypeRequest(m_redemption_id, m_selected_redemption.getId(), false, new BaseRequest.onResponseWithMessageListener() {
                            @Override
                            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                                activity.stopProgress();
                                activity.onNavigationDrawerItemSelected(7);
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    /**
     * First step: marks the chosen deal on the server. Only on success does it move on to
     * setPaymentType with the same flag; a failure shows the server's message.
     */
    private void chooseRedemption(final boolean isOnline) {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new SetRedemptionSelectedRequest(m_redemption_id, m_selected_redemption.getId(), new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (Success) {
                    setPaymentType(isOnline);
                }
                else {
                    showError(Message);
                }
            }
        });
    }

    private void showError(String p_error) {
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(), p_error, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
            }
        });
    }

    /**
     * Second step. Success with the flag off pushes the result screen as successful. Success with
     * the flag on reads the card list from the response body and passes one card id to
     * setPaymentCard.
     */
    private void setPaymentType(final boolean isOnline) {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new SetPaymentTypeRequest(m_redemption_id, m_selected_redemption.getId(), isOnline, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (Success) {
                    if (isOnline) {
                        ArrayList<CardItemModel> _cards = CardItemModel.fromJson(Data);
                        // With no card the chain stops here, and no card request is sent.
                        if (_cards.isEmpty()) {
                            showError(getResources().getText(R.string.deal_error_card).toString());
                            return;
                        }
                        // Takes the first card flagged default. If none is flagged, or its id is
                        // empty, it falls back to the first card. For example [A, B(default)]
                        // picks B, while [A, B] picks A.
                        String _card_id = "";
                        for (CardItemModel card : _cards) {
                            if (card.getIsDefault()) {
                                _card_id = card.getCardId();
                                break;
                            }
                        }
                        if (_card_id.length() == 0) {
                            _card_id = _cards.get(0).getCardId();
                        }
                        setPaymentCard(_card_id);
                    }
                    else {
                        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, RedemptionResultFragment.newInstance(true), true);
                    }
                }
                else {
                    showError(Message);
                }
            }
        });
    }

    /**
     * Last step of the online path: sends the card, then shows the result screen with the
     * response's boolean "Result".
     */
    private void setPaymentCard(String p_card_id) {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        new SetPaymentCardRequest(m_redemption_id, m_selected_redemption.getId(), p_card_id, new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();
                if (Success) {
                    // Starts false, so a body that is not JSON or lacks a boolean Result shows the
                    // failure result instead of throwing.
                    Boolean result = false;
                    try {
                        result = new JSONObject(Data).getBoolean("Result");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, RedemptionResultFragment.newInstance(result), true);
                }
                else {
                    // A failed request shows the fixed deals_card text, not the server message
                    // that the earlier steps show.
                    showError(getResources().getText(R.string.deals_card).toString());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        m_saved_state = saveState();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in newInstance.
        super.onDestroy();
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }

    /**
     * Keys must match the reads in onCreateView. Null fields are stored as null, so state saved
     * before loading finished restores a null list or store, and the QR lookup runs again.
     */
    private Bundle saveState() {
        Bundle state = new Bundle();
        state.putSerializable("m_redemptions", m_redemptions);
        state.putSerializable("m_store", m_store);
        state.putSerializable("m_selected_redemption", m_selected_redemption);
        state.putString("m_redemption_id", m_redemption_id);
        return state;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the snapshot taken in onDestroyView while the view is torn down. While a view is
        // shown, the pick may have changed since, so the live fields are saved. Either way the
        // data is nested under "state", the key onCreateView reads.
        outState.putBundle("state", (m_saved_state != null && getView() == null) ? m_saved_state : saveState());
    }
}
