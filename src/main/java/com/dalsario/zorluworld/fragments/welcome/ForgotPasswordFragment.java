/*
 * Sends a password-reset request for an email address. Done validates the trimmed field with
 * isValid, shows progress and sends a ForgotPasswordRequest, and the callback stops progress
 * before acting on the result. When the Success flag is true a toast is shown and the back stack
 * is popped; otherwise the server message appears in an alert and the screen stays. The info
 * button opens TermsFragment with the tag "InfoFragment". onDestroyView hides the keyboard and
 * drops the field reference.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.ForgotPasswordRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.TermsFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.utils.ValidationUtil;

public class ForgotPasswordFragment extends BaseFragment {

    private TextView emailTxt;

    /**
     * Puts an empty arguments Bundle on the fragment, because no values are passed in.
     */
    public static ForgotPasswordFragment newInstance() {

        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        activity.getSupportActionBar().setTitle(R.string.fpass_title);
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();

        activity.SendTracker("ForgotPasswordFragment");

        emailTxt = (TextView) view.findViewById(R.id.emailTxt);

        // In this layout the Done button is looked up under the id telTxt.
        Button done = (Button) view.findViewById(R.id.telTxt);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    activity.startProgress();
                    String email = emailTxt.getText().toString().trim();
                    ForgotPasswordRequest _forgotPasswordRequest = new ForgotPasswordRequest(email, new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            activity.stopProgress();
                            // Unlike EditGsmFragment, the outcome here follows the Success flag
                            // rather than a Code value.
                            if (Success) {
                                Toast toast = Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), getResources().getText(R.string.fpass_success).toString(), Toast.LENGTH_LONG);
                                toast.show();
                                getFragmentManager().popBackStack();
                            } else {
                                // On failure the screen stays open, so the user can correct the
                                // address and send again.
                                activity.showAlert(getResources().getText(R.string.fpass_title).toString(), Message, null);
                            }
                        }
                    });
                }
            }
        });

        ImageView info_btn = (ImageView) view.findViewById(R.id.infoBtn);
        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = DalsarioWorld.getInstance().getActivity();

                activity.addFragmentToActivity(R.id.container,
                        TermsFragment.newInstance(false, null),
                        "InfoFragment", true);
            }
        });

        return view;
    }

    /**
     * Each check runs on its own, so every failing rule sets an error, and the last one to fail is
     * the message left on the field. Lengths 4 to 255 pass. An empty email fails both the first
     * and second checks, so the length message replaces the empty-field message.
     */
    public Boolean isValid() {
        String email = emailTxt.getText().toString().trim();

        Boolean result = true;
        if (email.length() == 0) {
            emailTxt.setError(getResources().getString(R.string.register_error_email));
            result = false;
        }
        if (email.length() < 4 || email.length() >= 256) {
            emailTxt.setError(getResources().getString(R.string.register_error_email_len));
            result = false;
        }
        if (!ValidationUtil.IsMail(email)) {
            emailTxt.setError(getResources().getString(R.string.register_error_email_val));
            result = false;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard through the email field's window token while the field is still set.
        if (emailTxt != null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailTxt.getWindowToken(), 0);
        }

        emailTxt = null;
    }
}
