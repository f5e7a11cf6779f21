/*
 * Shows the device's Wi-Fi IPv4 address and loads the customer's mobile number into the phone
 * field. The connect button reads the address again, alerts and stops when there is none, and
 * otherwise sends the address and the phone value to ConnectWifiRequest. The server's reply
 * message is shown in every case. The phone field is shared between the load callback and
 * connect(), so a press before the load finishes sends the empty default.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.ConnectWifiRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetCustomerRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authorises this device's Wi-Fi address on the mall hotspot for the customer's mobile number and
 * shows the server's answer.
 */
public class WifiFragment extends BaseFragment {

    /**
     * Written only by the GetCustomerRequest callback; it stays "" until then, and also when the
     * reply has no MobilPhone key.
     */
    private String phone = "";
    private TextView phoneTxt, ipTxt;

    public static WifiFragment newInstance() {
        WifiFragment fragment = new WifiFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi, container, false);
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setDefaultActionBar();
        activity.SendTracker("WifiFragment");
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.menu_wifi));

        phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
        ipTxt = (TextView) view.findViewById(R.id.ipTxt);
        // The address shown at open may be stale; connect() reads it again.
        ipTxt.setText(getIpAddress());
        Button connect = (Button) view.findViewById(R.id.connectBtn);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        activity.startProgress();
        new GetCustomerRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (Success) {
                    try {
                        // On JSONException the stack trace is printed and phone keeps its earlier
                        // value, which phoneTxt then shows.
                        phone = new JSONObject(Data).getString("MobilPhone");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    phoneTxt.setText(phone);
                } else {
                    activity.showAlert(getResources().getString(R.string.menu_wifi), Message, null);
                }
            }
        });

        return view;
    }

    /** The Wi-Fi interface's IPv4 address, dotted; "" when the device is not on a Wi-Fi network. */
    private String getIpAddress() {
        WifiManager manager = (WifiManager) DalsarioWorld.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The connection info reports 0 when there is no Wi-Fi address.
        int ip = manager.getConnectionInfo().getIpAddress();
        if (ip == 0)
            return "";
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    private void connect() {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        // Read at press time because the network may have changed since the screen opened.
        String ip = getIpAddress();
        ipTxt.setText(ip);
        if (ip.equals("")) {
            activity.showAlert(getResources().getString(R.string.menu_wifi), getResources().getString(R.string.wifi_not_connected), null);
            return;
        }
        activity.startProgress();
        new ConnectWifiRequest(ip, phone, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                // The alert shows Message whether Success is true or false; Data is not used.
                activity.showAlert(getResources().getString(R.string.menu_wifi), Message, null);
            }
        });
    }
}
