/*
 * Signs a user in with email and password. Login validates both trimmed fields with isValid and,
 * if they pass, clears SettingsUtil.IsNoLogin and hands them to UserUtil.LoginUser. Building the
 * view also resets the shared SettingsUtil flags didReceivePush and guest, so each visit to this
 * screen clears them. The underlined forgot-password link opens ForgotPasswordFragment, using that
 * class's simple name as the tag.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.UserUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

public class LoginFragment extends BaseFragment {

    private TextView emailTxt;
    private TextView passwordTxt;

    public static LoginFragment newInstance() {

        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        activity.getSupportActionBar().setTitle(R.string.login_title);
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();

        activity.SendTracker("LoginFragment");

        // These are static fields, so any code reading SettingsUtil sees the reset, not just this
        // fragment.
        SettingsUtil.didReceivePush=false;
        SettingsUtil.guest=0;

        emailTxt = (TextView) view.findViewById(R.id.emailTxt);
        passwordTxt = (TextView) view.findViewById(R.id.passwordTxt);

        TextView forgotPassword = (TextView) view.findViewById(R.id.forgotPasswordTxt);

        forgotPassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPassword.setText(R.string.login_fpass);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = DalsarioWorld.getInstance().getActivity();

                activity.addFragmentToActivity(R.id.container, ForgotPasswordFragment.newInstance(), ForgotPasswordFragment.class.getSimpleName(), true);
            }
        });


        Button login = (Button) view.findViewById(R.id.login_btn);
        login.setText(R.string.login_title);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    SettingsUtil.IsNoLogin=false;

                    String email=emailTxt.getText().toString().trim();
                    // The password is trimmed like the email, so leading or trailing spaces are
                    // neither checked nor sent.
                    String password=passwordTxt.getText().toString().trim();
                    // A new UserUtil is made on each click, and what follows the call is left to
                    // LoginUser.
                    UserUtil userUtil=new UserUtil();
                    userUtil.LoginUser(email, password);
                }
            }
        });

        return view;
    }

    /**
     * All checks run, so each field keeps the message of its last failing rule. The email must be
     * 4 to 255 characters and pass ValidationUtil.IsMail. The password must be 4 to 16 characters,
     * so a 17-character password fails only the length rule and gets the length message.
     */
    public Boolean isValid() {
        Boolean result=true;
        String email=emailTxt.getText().toString().trim();
        String password=passwordTxt.getText().toString().trim();

        if (email.length() == 0) {
            emailTxt.setError(getResources().getString(R.string.register_error_email));
            result=false;
        }
        if (email.length() < 4 || email.length() >= 256) {
            emailTxt.setError(getResources().getString(R.string.register_error_email_len));
            result=false;
        }
        if (!ValidationUtil.IsMail(email)) {
            emailTxt.setError(getResources().getString(R.string.register_error_email_val));
            result=false;
        }
        if (password.length() == 0) {
            passwordTxt.setError(getResources().getString(R.string.register_error_password));
            result=false;
        }
        if (password.length() < 4 || password.length() > 16) {
            passwordTxt.setError(getResources().getString(R.string.register_error_password_len));
            result=false;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the email field's window token is used to hide the keyboard, and both field
        // references are dropped afterward.
        if (emailTxt != null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailTxt.getWindowToken(), 0);
        }

        emailTxt = null;
        passwordTxt = null;
    }
}
