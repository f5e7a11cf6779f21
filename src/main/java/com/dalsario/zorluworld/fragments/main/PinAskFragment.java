/*
 * Collects a four-digit PIN from an on-screen keypad and hands it to a listener supplied by the
 * caller. onCreateView empties the typed digits, sets the action bar title, and wires all ten
 * digit keys and the delete key to the single onKeyClick handler. Each tap adds or removes one
 * digit in m_pin and repaints the four dot images to show how many digits have been entered. When
 * the fourth digit arrives, the handler passes the string to the listener, then empties m_pin and
 * turns every dot white so the next entry starts fresh.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

public class PinAskFragment extends BaseFragment {

    /**
     * Receives the finished four-character PIN, once for each full entry.
     */
    public interface onPinAskEventListener {
        void onPin(String p_pin);
    }

    /**
     * When null, a finished PIN is dropped. It is set only through setPinListener and is not
     * carried in the arguments bundle.
     */
    private onPinAskEventListener m_pin_listener;

    /**
     * Digits typed so far, in order. It is emptied on each view creation and after each delivery,
     * so it never holds more than four characters.
     */
    private String m_pin;

    /**
     * One indicator per PIN position: orange when that position is filled, white otherwise.
     */
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;

    /**
     * Builds the fragment with its listener. The arguments bundle stays empty.
     */
    public static PinAskFragment newInstance(onPinAskEventListener p_pin_listener) {

        PinAskFragment fragment = new PinAskFragment();
        fragment.setPinListener(p_pin_listener);

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    public void setPinListener(onPinAskEventListener p_pin_listener) {
        m_pin_listener = p_pin_listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_pin, container, false);

        // Each new view starts with no digits entered.
        m_pin = "";

        // The action bar is taken from the app-wide current activity rather than from
        // getActivity(), then shown with the PIN title.
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(activity.getResources().getString(R.string.pin_title_ask));
        activity.getSupportActionBar().show();
        activity.setDefaultActionBar();

        activity.SendTracker("PinAskFragment");

        Button key1 = (Button) view.findViewById(R.id.key1);
        key1.setOnClickListener(onKeyClick);

        Button key2 = (Button) view.findViewById(R.id.key2);
        key2.setOnClickListener(onKeyClick);

        Button key3 = (Button) view.findViewById(R.id.key3);
        key3.setOnClickListener(onKeyClick);

        Button key4 = (Button) view.findViewById(R.id.key4);
        key4.setOnClickListener(onKeyClick);

        Button key5 = (Button) view.findViewById(R.id.key5);
        key5.setOnClickListener(onKeyClick);

        Button key6 = (Button) view.findViewById(R.id.key6);
        key6.setOnClickListener(onKeyClick);

        Button key7 = (Button) view.findViewById(R.id.key7);
        key7.setOnClickListener(onKeyClick);

        Button key8 = (Button) view.findViewById(R.id.key8);
        key8.setOnClickListener(onKeyClick);

        Button key9 = (Button) view.findViewById(R.id.key9);
        key9.setOnClickListener(onKeyClick);

        Button key0 = (Button) view.findViewById(R.id.key0);
        key0.setOnClickListener(onKeyClick);

        ImageButton keydel = (ImageButton) view.findViewById(R.id.keyDel);
        keydel.setOnClickListener(onKeyClick);

        dot1 = (ImageView) view.findViewById(R.id.dot1);
        dot2 = (ImageView) view.findViewById(R.id.dot2);
        dot3 = (ImageView) view.findViewById(R.id.dot3);
        dot4 = (ImageView) view.findViewById(R.id.dot4);

        disableBackButton(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dot1.setImageResource(0);
        dot1 = null;
        dot2.setImageResource(0);
        dot2 = null;
        dot3.setImageResource(0);
        dot3 = null;
        dot4.setImageResource(0);
        dot4 = null;
    }

    /**
     * Shared by all eleven keys, which it tells apart by view id. A digit key appends its digit
     * and the delete key removes the last one.
     */
    View.OnClickListener onKeyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.key1:
                    m_pin += "1";
                    break;
                case R.id.key2:
                    m_pin += "2";
                    break;
                case R.id.key3:
                    m_pin += "3";
                    break;
                case R.id.key4:
                    m_pin += "4";
                    break;
                case R.id.key5:
                    m_pin += "5";
                    break;
                case R.id.key6:
                    m_pin += "6";
                    break;
                case R.id.key7:
                    m_pin += "7";
                    break;
                case R.id.key8:
                    m_pin += "8";
                    break;
                case R.id.key9:
                    m_pin += "9";
                    break;
                case R.id.key0:
                    m_pin += "0";
                    break;
                case R.id.keyDel:
                    // On an empty PIN, delete changes nothing, but the dots below are still
                    // repainted. The guard keeps substring from being called with an end index of
                    // -1.
                    if (m_pin.length() > 0) {
                        m_pin = m_pin.substring(0, m_pin.length() - 1);
                    }
                    break;
            }

            // Dot n is orange once at least n digits are typed. For example, "27" paints dots 1
            // and 2 orange and dots 3 and 4 white.
            dot1.setImageResource(m_pin.length() > 0 ? R.drawable.circle_orange : R.drawable.circle_white);
            dot2.setImageResource(m_pin.length() > 1 ? R.drawable.circle_orange : R.drawable.circle_white);
            dot3.setImageResource(m_pin.length() > 2 ? R.drawable.circle_orange : R.drawable.circle_white);
            dot4.setImageResource(m_pin.length() > 3 ? R.drawable.circle_orange : R.drawable.circle_white);

            // Each tap adds at most one digit, so this fires exactly at four. For example, "123"
            // plus key 7 gives "1237", which goes to the listener. m_pin then becomes "" and the
            // lines below turn all four dots white within the same tap, so the fourth dot's orange
            // is replaced before the view is redrawn.
            if (m_pin.length() >= 4) {
                if (m_pin_listener != null) {
                    m_pin_listener.onPin(m_pin);
                }

                m_pin = "";

                dot1.setImageResource(m_pin.length() > 0 ? R.drawable.circle_orange : R.drawable.circle_white);
                dot2.setImageResource(m_pin.length() > 1 ? R.drawable.circle_orange : R.drawable.circle_white);
                dot3.setImageResource(m_pin.length() > 2 ? R.drawable.circle_orange : R.drawable.circle_white);
                dot4.setImageResource(m_pin.length() > 3 ? R.drawable.circle_orange : R.drawable.circle_white);
            }
        }
    };
}
