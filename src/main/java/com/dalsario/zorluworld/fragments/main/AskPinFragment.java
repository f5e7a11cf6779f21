/*
 * Asks for a four-digit PIN on a keypad of ten digit buttons and a delete button, showing how many
 * digits are typed by turning four dot images orange. Every key shares one click listener that
 * edits the m_pin string and then redraws the dots from its length. When the fourth digit arrives
 * the PIN is handed to the listener set through newInstance or setPinListener, and the entry and
 * dots are reset so a new PIN can be typed at once. The hardware back key is swallowed through the
 * base class helper, so the screen cannot be left with back.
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

/**
 * A simple Fragment subclass that asks for a four digit pin.
 */
public class AskPinFragment extends BaseFragment {

    /**
     * Dot images looked up in onCreateView and cleared in onDestroyView; dotN is orange when at
     * least N digits are typed.
     */
    private ImageView dot1,dot2,dot3,dot4;
    /**
     * The digits typed so far, never longer than four because it is cleared when it reaches four.
     */
    private String m_pin;

    public interface onAskPinEventListener {
        public void onPin(String pin);
    }

    private onAskPinEventListener m_pin_listener;

    /**
     * The arguments Bundle is empty; only the listener is set, and it is held in a field.
     */
    public static AskPinFragment newInstance(onAskPinEventListener p_pin_listener) {
        AskPinFragment fragment = new AskPinFragment();
        fragment.setPinListener(p_pin_listener);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPinListener(onAskPinEventListener p_pin_listener){
        m_pin_listener = p_pin_listener;
    }
    public AskPinFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pin, container, false);

        // Starting empty on each view creation means a recreated view never shows digits left from
        // an earlier one.
        m_pin = "";

        // ActionBar ayarlari
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(activity.getResources().getString(R.string.pin_title_ask));
        activity.getSupportActionBar().show();
        activity.setDefaultActionBar();
        // report the screen name to the tracker
        activity.SendTracker("AskPinFragment");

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



        // Makes the root view focusable and consumes KEYCODE_BACK, so the user must finish the PIN
        // to go on.
        disableBackButton(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting resource 0 clears each dot's drawable before the reference is dropped along with
        // the view.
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
     * One listener serves all eleven keys by switching on the clicked view's id; an id with no
     * case leaves m_pin unchanged but still redraws the dots.
     */
    View.OnClickListener onKeyClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.key0: {
                    m_pin = m_pin + "0";
                    break;
                }

                case R.id.key1: {
                    m_pin = m_pin + "1";
                    break;
                }
                case R.id.key2: {
                    m_pin = m_pin + "2";
                    break;
                }

                case R.id.key3: {
                    m_pin = m_pin + "3";
                    break;
                }

                case R.id.key4: {
                    m_pin = m_pin + "4";
                    break;
                }

                case R.id.key5: {
                    m_pin = m_pin + "5";
                    break;
                }

                case R.id.key6: {
                    m_pin = m_pin + "6";
                    break;
                }

                case R.id.key7: {
                    m_pin = m_pin + "7";
                    break;
                }

                case R.id.key8: {
                    m_pin = m_pin + "8";
                    break;
                }

                case R.id.key9: {
                    m_pin = m_pin + "9";
                    break;
                }

                // Deleting on an empty entry does nothing, so substring never gets a negative end
                // index.
                case R.id.keyDel: {
                    if(m_pin.length()>0)
                        m_pin = m_pin.substring(0,m_pin.length()-1);
                    break;
                }
            }

            // Dots follow the length: with "27" typed, dot1 and dot2 are orange and dot3 and dot4
            // are white.
            dot1.setImageResource(m_pin.length()>0?R.drawable.circle_orange:R.drawable.circle_white);
            dot2.setImageResource(m_pin.length()>1?R.drawable.circle_orange:R.drawable.circle_white);
            dot3.setImageResource(m_pin.length()>2?R.drawable.circle_orange:R.drawable.circle_white);
            dot4.setImageResource(m_pin.length()>3?R.drawable.circle_orange:R.drawable.circle_white);

            // Typing 1, 2, 3, 4 gives length 4 here: the listener gets "1234", then the entry is
            // cleared.
            if(m_pin.length()>=4) {
                if(m_pin_listener!=null)
                    m_pin_listener.onPin(m_pin);

                // Clearing after the callback lets the same screen accept another try, for example
                // after a wrong PIN.
                m_pin="";

                // The dots were just drawn all orange for four digits; with m_pin empty each test
                // is false, so all four go back to white.
                dot1.setImageResource(m_pin.length()>0?R.drawable.circle_orange:R.drawable.circle_white);
                dot2.setImageResource(m_pin.length()>1?R.drawable.circle_orange:R.drawable.circle_white);
                dot3.setImageResource(m_pin.length()>2?R.drawable.circle_orange:R.drawable.circle_white);
                dot4.setImageResource(m_pin.length()>3?R.drawable.circle_orange:R.drawable.circle_white);

            }
        }
    };




}
