/*
 * Collects registration details, checks them locally, then shows a permissions screen and sends
 * the registration request with the consent choices that screen returns. The dialling code comes
 * from a picker fragment whose callback stores a copy in m_selected_code. The view applies that
 * code's label, and for prefix "90" a ten-character phone limit, the next time it is built.
 * isValid must pass before the permissions screen opens, and the request is sent only from its
 * accept callback. On success the entered email and password are saved into the stored user and a
 * login is started with them; on failure the server message is shown in an alert.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.netmera.mobile.NetmeraDeviceDetail;
import com.netmera.mobile.NetmeraException;
import com.netmera.mobile.NetmeraPushService;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.RegisterRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.CodesFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.PushActivity;
import com.dalsario.zorluworld.models.Codes;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.User;
import com.dalsario.zorluworld.utils.UserUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends BaseFragment {
    private TextView nameTxt, lastnameTxt, emailTxt, codesTxt, passTxt, passCheckTxt;
    private EditText telTxt;
    private LinearLayout codes;

    /**
     * Dialling code chosen in the picker, or null until one is chosen; isValid rejects the form
     * while it is null. It lives on the fragment instance rather than on the view, so it outlives
     * view rebuilds.
     */
    private Codes m_selected_code;

    /**
     * Sets an empty argument bundle; nothing is read back from it in this class.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(R.string.register_title);
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();

        // Entering registration clears the shared push-received flag and sets guest mode to 0.
        SettingsUtil.didReceivePush = false;
        SettingsUtil.guest = 0;

        activity.SendTracker("RegisterFragment");

        nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        lastnameTxt = (TextView) view.findViewById(R.id.lastnameTxt);
        emailTxt = (TextView) view.findViewById(R.id.emailTxt);
        codes = (LinearLayout) view.findViewById(R.id.codes);
        codesTxt = (TextView) view.findViewById(R.id.codesTxt);
        telTxt = (EditText) view.findViewById(R.id.telTxt);
        passTxt = (TextView) view.findViewById(R.id.passTxt);
        passCheckTxt = (TextView) view.findViewById(R.id.passCheckTxt);

        telTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The input is reshaped only when the chosen prefix is "90". Every setText here
                // fires this watcher again, so each correction is checked once more on the new
                // text.
                if (m_selected_code != null && m_selected_code.getPrefix().equals("90")) {
                    // A lone first character other than 5 is wiped; for example, typing "4" into
                    // the empty field leaves it empty.
                    if (telTxt.length() == 1 && !s.toString().equals("5")) {
                        telTxt.setText("");
                    } else if (telTxt.length() > 0 && s.charAt(0) != '5') {
                        telTxt.setText(s.toString().substring(1));
                    } else if (telTxt.length() > 10) {
                        telTxt.setText(s.toString().substring(0, 10));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The picker callback only stores the code, so the label and the phone filter below are
        // applied when onCreateView runs again.
        codes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodes();
            }
        });

        // Restores the chosen country name. For prefix "90" it adds a ten-character length filter
        // that matches the exact-length check in isValid.
        if (m_selected_code != null) {
            String _name = m_selected_code.getCountryName();
            codesTxt.setText(_name);

            if(m_selected_code.getPrefix().equals("90")) {
                final int maxLength = 10;
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);

                telTxt.setFilters(fArray);
            }

        }

        final Button register = (Button) view.findViewById(R.id.registerBtn);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a valid form opens the permissions screen. The request is built inside that
                // screen's accept callback so it carries the user's consent choices.
                if(isValid()){
                    final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                    activity.addFragmentToActivity(R.id.container, PermissionsFragment.newInstance(new PermissionsFragment.onPermissionEventListener() {
                        @Override
                        public void onPermissionAccept(Boolean terms,Boolean kvkk,Boolean communication) {
                            DalsarioWorld.getInstance().getActivity().startProgress();

                            // Field values are read when the user accepts, not when register was
                            // tapped.
                            String name = nameTxt.getText().toString().trim();
                            String lastname = lastnameTxt.getText().toString().trim();
                            String email = emailTxt.getText().toString().trim();
                            String tel = telTxt.getText().toString().trim();
                            String mobilPrefix = m_selected_code.getPrefix();
                            String password = passTxt.getText().toString().trim();

                            // Consent flags travel as the strings "true"/"false". The three send
                            // flags follow the single communication choice, while kvkk sets its
                            // own flag. For example, kvkk=true with communication=false gives
                            // kvkkPermission "true" and all three send flags "false".
                            String sendEmail = "false";
                            String sendSms = "false";
                            String sendPush = "false";

                            String kvkkPermission = "false";
                            if(kvkk) kvkkPermission = "true";

                            if(communication){
                                sendEmail = "true";
                                sendSms = "true";
                                sendPush = "true";
                            }

                            // When communication is declined, the device is registered with the
                            // push service under the "DisablePush" tag. A NetmeraException is
                            // caught and ignored, so registration goes ahead either way.
                            if(!communication) {

                                NetmeraDeviceDetail deviceDetail = new NetmeraDeviceDetail(activity.getApplicationContext(), "YOUR_GCM_SENDER_ID", PushActivity.class);
                                List<String> tags = new ArrayList<String>();
                                tags.add("DisablePush");
                                deviceDetail.setTags(tags);

                                try {
                                    NetmeraPushService.register(deviceDetail);
                                } catch (NetmeraException ne) {

                                }
                            }

                            new RegisterRequest(name, lastname, email, tel, password, mobilPrefix, sendEmail, sendSms, sendPush, kvkkPermission,new BaseRequest.onResponseWithMessageListener() {
                                @Override
                                public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                                    // IsNoLogin is cleared and the progress indicator stopped
                                    // whatever the outcome.
                                    SettingsUtil.IsNoLogin = false;
                                    activity.stopProgress();
                                    // On success the email and password are read again from the
                                    // fields, written to the stored user and saved, so later
                                    // automatic logins such as WelcomeFragment.onStart can reuse
                                    // them. A tracking event is then sent and a login is started
                                    // behind a new progress indicator.
                                    if (Success) {
                                        DalsarioWorld.getInstance().getActivity().startProgress();

                                        String email = emailTxt.getText().toString().trim();
                                        String password = passTxt.getText().toString().trim();

                                        User user = SettingsUtil.getInstance().getUser();
                                        user.setEmail(email);
                                        user.setPassword(password);
                                        SettingsUtil.getInstance().Save();

                                        AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                                        Adjust.trackEvent(event);

                                        UserUtil userUtil = new UserUtil();
                                        userUtil.LoginUser(email, password);
                                    } else {
                                        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                                        activity.showAlert(getResources().getString(R.string.register_title), Message, null);
                                    }
                                }
                            });
                        }
                    }));
                }
            }
        });

        return view;
    }

    /**
     * Opens the code picker. The callback copies the prefix and country name into a new Codes
     * object instead of keeping the picker's instance.
     */
    private void getCodes() {
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.addFragmentToActivity(R.id.container,
                CodesFragment.newInstance(new CodesFragment.OnCodeEventListener() {
                    @Override
                    public void onSelected(Codes p_code) {
                        m_selected_code = new Codes();
                        m_selected_code.setPrefix(p_code.getPrefix());
                        m_selected_code.setCountryName(p_code.getCountryName());
                    }
                }), true);
    }

    /**
     * Runs every check without stopping at the first failure, so all bad fields are marked at
     * once, and returns false if any check failed. Checks on one field run in order, and a later
     * setError replaces an earlier one. For example, an empty name fails both the empty check and
     * the 2–64 length check, and the length message is the one left showing.
     */
    public Boolean isValid() {
        Boolean result = true;

        String name = nameTxt.getText().toString().trim();
        String lastname = lastnameTxt.getText().toString().trim();
        String email = emailTxt.getText().toString().trim();
        String tel = telTxt.getText().toString().trim();
        String password = passTxt.getText().toString().trim();
        String password_check = passCheckTxt.getText().toString().trim();

        if (m_selected_code == null) {
            codesTxt.setError(getResources().getString(R.string.register_error_mobile_code));
            result = false;
        } else if(m_selected_code.getPrefix().equals("90") && tel.length() != 10) {
            telTxt.setError(getResources().getString(R.string.register_error_mobile_2));
            result = false;
        }

        if (name.length() == 0) {
            nameTxt.setError(getResources().getString(R.string.register_error_firstname));
            result = false;
        }

        if ((name.length() < 2) || (name.length() > 64)) {
            nameTxt.setError(getResources().getString(R.string.register_error_firstname_len));
            result = false;
        }

        if (lastname.length() == 0) {
            lastnameTxt.setError(getResources().getString(R.string.register_error_lastname));
            result = false;
        }

        if ((lastname.length() < 2) || (lastname.length() > 64)) {
            lastnameTxt.setError(getResources().getString(R.string.register_error_lastname_len));
            result = false;
        }

        if (email.length() == 0) {
            emailTxt.setError(getResources().getString(R.string.register_error_email));
            result = false;
        }

        // Accepts emails of 4 to 255 characters inclusive.
        if ((email.length() < 4) || (email.length() >= 256)) {
            emailTxt.setError(getResources().getString(R.string.register_error_email_len));
            result = false;
        }

        if (!ValidationUtil.IsMail(email)) {
            emailTxt.setError(getResources().getString(R.string.register_error_email_val));
            result = false;
        }

        if (tel.length() == 0) {
            telTxt.setError(getResources().getString(R.string.register_error_mobile));
            result = false;
        }

        if ((tel.length() < 4) || (tel.length() > 32)) {
            telTxt.setError(getResources().getString(R.string.register_error_mobile_len));
            result = false;
        }

        if (password.length() == 0) {
            passTxt.setError(getResources().getString(R.string.register_error_password));
            result = false;
        }

        // Accepts passwords of 4 to 16 characters. A mismatch with the confirm field then puts its
        // own error on passTxt, replacing any length message there.
        if ((password.length() < 4) || (password.length() > 16)) {
            passTxt.setError(getResources().getString(R.string.register_error_password_len));
            result = false;
        }

        if (!password.equals(password_check)) {
            passTxt.setError(getResources().getString(R.string.register_error_password_check));
            result = false;
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the soft keyboard using nameTxt's window token while the view is torn down.
        if (nameTxt != null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameTxt.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // nameTxt is still set here because onDestroyView does not clear it. The keyboard is
        // hidden again before the text field references are dropped.
        if (nameTxt != null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameTxt.getWindowToken(), 0);
        }

        nameTxt = null;
        lastnameTxt = null;
        emailTxt = null;
        telTxt = null;
        passTxt = null;
        passCheckTxt = null;
    }
}
