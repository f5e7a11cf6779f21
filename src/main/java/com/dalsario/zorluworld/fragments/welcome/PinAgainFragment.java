/*
 * Collects a second four-digit PIN from a ten-key pad plus delete and hands it to a listener.
 * Every key shares one click handler that edits the m_pin string, recolours four dot images to
 * show how many digits are entered, and calls the listener when the fourth digit arrives. Unlike
 * the first PIN screen, the entered PIN is not cleared after reporting. It stays, and extra digits
 * are refused until delete shortens it again. onCreateView resets the PIN and must run before any
 * key press, since the handler uses the dot views it assigns.
 */
package com.dalsario.zorluworld.fragments.welcome;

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
 * Tekrar pin oluşturulması için kullanılan sınıftır.
 */
public class PinAgainFragment extends BaseFragment {

    /**
     * Progress dots, one per digit position; onDestroyView clears and nulls them.
     */
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    /**
     * Digits entered so far, always at most four long because of the guard in onKeyClick.
     */
    private String m_pin;
    private onPinAgainEventListener m_pin_listener;

    /**
     * Tıklama işlemleri (rakam - silme)
     */
    View.OnClickListener onKeyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once four digits are in, only delete is taken.
            if (m_pin.length() >= 4 && v.getId() != R.id.keyDel) return;
            // A view id that matches no case leaves m_pin as it is, and the dots are still redrawn
            // below.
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
                    if (m_pin.length() > 0) {
                        // Delete on an empty PIN does nothing.
                        m_pin = m_pin.substring(0, m_pin.length() - 1);
                    }
                    break;
            }
            //Düğmelerin rengini değiştirir.
            dot1.setImageResource(m_pin.length() > 0 ? R.drawable.circle_orange : R.drawable.circle_white);
            dot2.setImageResource(m_pin.length() > 1 ? R.drawable.circle_orange : R.drawable.circle_white);
            dot3.setImageResource(m_pin.length() > 2 ? R.drawable.circle_orange : R.drawable.circle_white);
            dot4.setImageResource(m_pin.length() > 3 ? R.drawable.circle_orange : R.drawable.circle_white);

            // Pin sayısı 4 adet olduğu durumda listener aracılığıyla bilgi üst sınıfa gönderilir.
            if (m_pin.length() >= 4 && m_pin_listener != null) {
                // Digits are refused at length four, so this fires only on the tap that adds the
                // fourth digit: "123" plus 4 reports "1234", then delete gives "123" and a 9
                // reports "1239".
                m_pin_listener.onPinAgain(m_pin);
            }
        }
    };

    /**
     * Yeni Instance'ı döndüren statik metot. Dışarıdan pin listener'ın set edilmesi/geçilmesi için kullanılır.
     * @param p_pin_listener pin listener
     * @return Fragment sınıfının instance'ını döner
     */
    public static PinAgainFragment newInstance(onPinAgainEventListener p_pin_listener) {
        PinAgainFragment fragment = new PinAgainFragment();
        // The listener is set through the setter and the arguments Bundle stays empty.
        fragment.setPinAgainListener(p_pin_listener);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pin listener'ın set edilmesi için kullanılır.
     * @param p_pin_listener pin listener
     */
    public void setPinAgainListener(onPinAgainEventListener p_pin_listener) {
        m_pin_listener = p_pin_listener;
    }
    /**
     * Layout açıldığında/çizildiğinde çalışan metot.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return view nesnesini döner
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_again, container, false);

        // Starts each new view with an empty PIN, which also gives the onKeyClick length checks a
        // non-null string.
        m_pin = "";

        BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        //Activity info
        activity.getSupportActionBar().setTitle(activity.getResources().getString(R.string.pin_check));
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();
        activity.SendTracker("PinAgainFragment");

        Button key1 = (Button) view.findViewById(R.id.key1);
        // All ten digit keys share one handler, which tells them apart by view id.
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
        // Delete is an ImageButton but uses the same handler, matched by R.id.keyDel.
        keydel.setOnClickListener(onKeyClick);

        dot1 = (ImageView) view.findViewById(R.id.dot1);
        dot2 = (ImageView) view.findViewById(R.id.dot2);
        dot3 = (ImageView) view.findViewById(R.id.dot3);
        dot4 = (ImageView) view.findViewById(R.id.dot4);

        return view;
    }

    /**
     * Fragment parentı olan activity üzerinden silindiğinde çalışan metot.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resource id 0 removes the drawable before the reference is dropped.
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
     * Event listener interface'i
     */
    public interface onPinAgainEventListener {
        /**
         * Gets the four-digit string each time a fourth digit is entered.
         */
        public void onPinAgain(String pin);
    }
}
