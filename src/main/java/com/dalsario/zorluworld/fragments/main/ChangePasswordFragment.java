/*
 * Lets the signed-in user change the password kept in SettingsUtil. The done button runs IsValid,
 * which checks the old password against the stored user's password and checks the new one's length
 * and confirmation. Only when every check passes is ChangePasswordRequest sent, with the
 * activity's progress indicator shown. On reply code 100 the new password is written to the stored
 * user and saved, a toast confirms the change, and the screen is popped. Any other code toasts the
 * server's message.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.ChangePasswordRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.utils.SettingsUtil;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * The three fields are set in onCreateView and nulled in onDestroyView, so they are usable
     * only while the view exists.
     */
    private TextView oldpassword;

    private TextView password;

    private TextView passwordcheck;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("ChangePasswordFragment");

        oldpassword=(TextView)view.findViewById(R.id.oldpassword);
        password=(TextView)view.findViewById(R.id.password);
        passwordcheck=(TextView)view.findViewById(R.id.passwordcheck);

        Button done=(Button) view.findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(IsValid()){
                    final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                    activity.startProgress();
                    // Trimmed just as IsValid trims it, so the value sent and later stored is the
                    // one that was validated.
                    final String newPassword=password.getText().toString().trim();
                    new ChangePasswordRequest(newPassword, new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            // Stopped before the result is checked, so the indicator closes on
                            // both outcomes.
                            activity.stopProgress();
                            // Success here is decided by code 100 alone; the Success flag is not
                            // read.
                            if (Code == 100) {
                                // Keeps the stored password in step with the server, because
                                // IsValid compares the old-password field against this value on
                                // the next change.
                                SettingsUtil.getInstance().getUser().setPassword(newPassword);
                                SettingsUtil.getInstance().Save();
                                Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), activity.getResources().getText(R.string.change_password_success).toString(), Toast.LENGTH_LONG).show();
                                // The screen is popped only if the user has not already left it.
                                if (isAdded()) getFragmentManager().popBackStack();
                            }
                            else {
                                // Any other code shows the message text the server returned.
                                Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }
            }
        });

        return view;

    }

    /**
     * Runs every check instead of stopping at the first, so several fields can show errors at
     * once. When two checks fail on the same field, the later setError replaces the earlier
     * message. Example: new password "ab" with confirmation "abc" first gets the length error (2
     * is below 4), which the mismatch check then overwrites with the confirmation error.
     */
    private boolean IsValid(){
        boolean result = true;

        String _oldpassword = oldpassword.getText().toString().trim();
        String _password = password.getText().toString().trim();
        String _passwordcheck = passwordcheck.getText().toString().trim();

        if (_oldpassword.length() == 0) {
            oldpassword.setError(getResources().getString(R.string.change_password_error_password));
            result = false;
        }
        if (!_oldpassword.equals(SettingsUtil.getInstance().getUser().getPassword())) {
            oldpassword.setError(getResources().getString(R.string.change_password_password_error));
            result = false;
        }
        if (_password.length() == 0) {
            password.setError(getResources().getString(R.string.register_error_password));
            result = false;
        }
        // Accepts 4 to 16 characters after trimming: "abc" (3) and any 17-character value fail,
        // "abcd" passes.
        if (_password.length() < 4 || _password.length()>16) {
            password.setError(getResources().getString(R.string.register_error_password_len));
            result = false;
        }

        if (!_password.equals(_passwordcheck)) {
            password.setError(getResources().getString(R.string.register_error_password_check));
            result = false;
        }

        return result;

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Guards the case where the field was never found; the soft keyboard is hidden through the
        // old-password field's window token before the fields are dropped.
        if(oldpassword!=null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(oldpassword.getWindowToken(), 0);
        }
        // Dropping the view references lets the old views be collected while the fragment itself
        // may stay on the back stack.
        oldpassword=null;
        password=null;
        passwordcheck=null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the registration made in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
