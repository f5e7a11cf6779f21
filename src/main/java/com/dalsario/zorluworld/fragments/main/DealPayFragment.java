/*
 * Confirms payment of a redemption at a store. It shows the redemption's title, store, amount,
 * discount and total, then sends a payment-type request whose reply lists the user's cards; the
 * default card, or else the first card, becomes the selected one. Tapping the card area opens a
 * chooser, or the add-card screen when no card is selected. The button asks for a PIN, which is
 * compared with the stored user's PIN before the payment-card request is sent. A wrong PIN is
 * reported to SettingsUtil, and a stored block time stops the PIN step until that time has passed.
 * The payment reply opens a result screen that carries the server's Result flag.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentCardRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.SetPaymentTypeRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.CardItemModel;
import com.dalsario.zorluworld.models.RedemptionModel;
import com.dalsario.zorluworld.models.StoreModel;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.User;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DealPayFragment extends BaseFragment {

    /**
     * Sent with both requests, next to the selected redemption's own id.
     */
    private String m_redemption_id;
    private StoreModel m_store;
    private RedemptionModel m_selected_redemption;
    private TextView m_redemption_title;
    private TextView m_store_title;
    private TextView m_price;
    private TextView m_discount;
    private TextView m_subtotal;
    private TextView m_card_name;
    private TextView m_card_holder;
    private Button m_button;
    /**
     * Stays null until a payment-type reply supplies a card; selectCard and checkPin both branch
     * on it.
     */
    private CardItemModel m_selected_card;
    /**
     * The card list from the latest payment-type reply, in server order; the chooser's indexes
     * refer to this list.
     */
    private ArrayList<CardItemModel> m_cards;

    /**
     * Keeps the data on the instance and also in the arguments under "Id", "Store" and
     * "Redemption"; putSerializable requires the two model types to be Serializable.
     */
    public static DealPayFragment newInstance(String p_redemption_id, StoreModel p_store, RedemptionModel p_redemption) {
        DealPayFragment fragment = new DealPayFragment();
        fragment.setData(p_redemption_id, p_store, p_redemption);
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);

        Bundle args = new Bundle();
        args.putString("Id", p_redemption_id);
        args.putSerializable("Store", p_store);
        args.putSerializable("Redemption", p_redemption);
        fragment.setArguments(args);

        return fragment;
    }

    public void setData(String p_redemption_id, StoreModel p_store, RedemptionModel p_redemption)
    {
        this.m_redemption_id = p_redemption_id;
        this.m_store = p_store;
        this.m_selected_redemption = p_redemption;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_pay, container, false);
        // A fragment the system recreates has only its arguments, so the data comes back from them.
        Bundle args = getArguments();
        setData(args.getString("Id"), (StoreModel) args.getSerializable("Store"), (RedemptionModel) args.getSerializable("Redemption"));

        BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        activity.getSupportActionBar().setTitle(R.string.redemption_title);
        activity.setActionBarWithBack();
        activity.SendTracker("DealPayFragment");

        // This cast requires the host to be a MainActivity; any other activity throws
        // ClassCastException here.
        MainActivity main_activity =  (MainActivity)activity;
        main_activity.hideMenu();

        m_redemption_title = (TextView)view.findViewById(R.id.title);
        m_store_title = (TextView)view.findViewById(R.id.store);
        m_price = (TextView)view.findViewById(R.id.price);
        m_discount = (TextView)view.findViewById(R.id.discount);
        m_subtotal = (TextView)view.findViewById(R.id.subtotal);
        m_card_name = (TextView)view.findViewById(R.id.cardName);
        m_card_holder = (TextView)view.findViewById(R.id.holder);

        TextView m_card_name_title = (TextView)view.findViewById(R.id.cardNameTitle);
        LinearLayout card = (LinearLayout)view.findViewById(R.id.card);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard();
            }
        };
        m_card_name.setOnClickListener(listener);
        m_card_name_title.setOnClickListener(listener);
        card.setOnClickListener(listener);



        m_redemption_title.setText(this.m_selected_redemption.getTitle());
        m_store_title.setText(this.m_store.getTitle());
        m_price.setText(this.m_selected_redemption.getAmount());
        // A percent sign is placed before the value, so a discount of 15 reads "%15".
        m_discount.setText("%"+ this.m_selected_redemption.getDiscount());
        m_subtotal.setText(this.m_selected_redemption.getTotalAmount());

        m_button = (Button)view.findViewById(R.id.button);
        m_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPin();
            }
        });

        // Runs on every view creation, so coming back to this screen fetches the card list again.
        setPaymentType();

        return view;
    }


    /**
     * Fetches the cards that can pay for this redemption and picks one. Any failed reply, whatever
     * its code, is treated as no redemption found.
     */
    private void setPaymentType()
    {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();

        new SetPaymentTypeRequest(m_redemption_id, m_selected_redemption.getId(), true, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data,String Message) {
                activity.stopProgress();
                if (!isAdded()) return;
                if (Success) {
                    m_cards = CardItemModel.fromJson(Data);

                    // The loop takes the first card marked default. m_selected_card is not cleared
                    // beforehand, so a card chosen in an earlier pass stays selected when the new
                    // list has no default; with no earlier card, the first card is used. An empty
                    // list shows the add-card prompt in the fail colour instead.
                    if (m_cards.size() > 0) {
                        for (CardItemModel card : m_cards) {
                            if (card.getIsDefault()) {
                                m_selected_card = card;
                                break;
                            }
                        }

                        if (m_selected_card == null) {
                            m_selected_card = m_cards.get(0);
                        }

                        m_card_name.setText(m_selected_card.getCardName());
                        m_card_holder.setText(m_selected_card.getFullName());
                        m_card_name.setTextColor(getResources().getColor(R.color.textcolor));
                    } else {
                        m_card_name.setText(getResources().getText(R.string.deal_add_card));
                        m_card_name.setTextColor(getResources().getColor(R.color.fail));
                    }
                } else {
                    noRedemptionFound();
                }
            }
        });
    }

    /**
     * The positive button pops the top back-stack entry, which takes the user out of this screen.
     */
    private void noRedemptionFound()
    {
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(),
                getResources().getText(R.string.deals_error).toString(), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        DalsarioWorld.getInstance().getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
    }

    /**
     * With no selected card this opens the add-card screen, whose callback runs setPaymentType
     * again to refetch the list and pick a card. Otherwise it lists card names in a single-choice
     * dialog.
     */
    private void selectCard()
    {
        if (m_selected_card == null) {
            DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, CardAddFragment.newInstance(new CardAddFragment.OnCardAddListener() {
                @Override
                public void onCardAdded() {

                    setPaymentType();

                }
            }), true);

            return;
        }

        // Names are filled in m_cards order, so the dialog's index "which" picks the matching card
        // from m_cards.
        String[] card_texts = new String[m_cards.size()];
        int index = 0;
        for (CardItemModel card : m_cards) {
            card_texts[index++] = card.getCardName();
        }

        new MaterialDialog.Builder(getActivity())
                .title(getResources().getText(R.string.deals_title))
                .items(card_texts)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        m_selected_card = m_cards.get(which);

                        m_card_name.setText(m_selected_card.getCardName());
                        m_card_holder.setText(m_selected_card.getFullName());
                        m_card_name.setTextColor(getResources().getColor(R.color.textcolor));

                        return true;
                    }
                })
                .positiveText(getResources().getText(R.string.deals_list_button))
                .show();


    }

    private void showErrorCard() {
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(),
                getResources().getText(R.string.deal_error_card).toString(), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                });
    }

    private void showPinBlocked() {
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(),
                getResources().getText(R.string.pin_blocked).toString(), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                });
    }

    private void showPinError() {
        DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.deals_title).toString(),
                getResources().getText(R.string.pin_check_error).toString(), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Checks, in order, that a card is selected and that no block is active, and only then asks
     * for the PIN.
     */
    private void checkPin() {

        User _user = SettingsUtil.getInstance().getUser();

        Date _blocked_until = _user.getBlockedUntil();
        // A block time already in the past is cleared and saved, so an expired block no longer
        // stops the PIN step. For example, a block that ended one minute ago makes compareTo
        // return a negative value and is removed.
        if (_blocked_until != null) {
            int _compare = _blocked_until.compareTo(new Date());
            if (_compare < 0) {
                _blocked_until = null;
                _user.setBlockedUntil(null);
                SettingsUtil.getInstance().Save();
            }
        }

        if (m_selected_card == null) {
            showErrorCard();
        } else if (_blocked_until != null) {
            showPinBlocked();
        } else {
            DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, PinAskFragment.newInstance(new PinAskFragment.onPinAskEventListener() {
                @Override
                public void onPin(String p_pin) {
                    // The entered PIN is compared locally with the stored user's PIN. On a
                    // mismatch, pinError runs and the block time is read again, so if pinError has
                    // set a block, the blocked message is shown instead of the plain PIN error.
                    if (p_pin.equals(SettingsUtil.getInstance().getUser().getPin())) {
                        setPaymentCard();
                    } else {
                        SettingsUtil.getInstance().pinError();
                        if (SettingsUtil.getInstance().getUser().getBlockedUntil() != null) {
                            showPinBlocked();
                        } else {
                            showPinError();
                        }
                    }
                }
            }), true);
        }
    }

    /**
     * Sends the selected card with the redemption id and the redemption's own id. On success, the
     * Result boolean parsed from Data is passed to the result screen.
     */
    private void setPaymentCard()
    {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();

        new SetPaymentCardRequest(m_redemption_id, m_selected_redemption.getId(), m_selected_card.getCardId(), new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();

                if (Success) {
                    // Stays false if Data is not JSON or has no boolean Result, so the result
                    // screen still opens, but with false.
                    Boolean result = false;
                    try {
                        result = new JSONObject(Data).getBoolean("Result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, RedemptionResultFragment.newInstance(result), true);

                } else {
                    // A failed request reuses the card error dialog and leaves the user on this
                    // screen.
                    showErrorCard();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the entry added to the clear list in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
