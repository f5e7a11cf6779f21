/*
 * Asks the user for an SMS code, checks it with the server and reports success to the listener
 * given at creation. The host activity is cast according to activityId: 1 means MainActivity, any
 * other value WelcomeActivity. This fragment installs a resend-SMS handler on that activity and
 * shows or hides its options in onResume and onPause. On creation the customer record is fetched
 * to show the phone number, and tapping the number opens EditGsmFragment with it. Each server
 * callback stops the progress indicator first, then returns early if the fragment is detached or
 * its view is gone.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.CheckValidationRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetCustomerRequest;
import com.dalsario.zorluworld.dataaccess.Customer.SendSMSRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.main.activities.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidationFragment extends BaseFragment {
    private TextView smsTxt, telTxt;
    private String tel;
    /**
     * Receives onValid after a successful code check. It is held only in a field, so a fragment
     * re-created from its arguments has none, which the null check before the call allows.
     */
    private onValidationEventListener m_validation_listener;
    private boolean resend;
    /**
     * Selects the host: 1 is MainActivity, any other value is WelcomeActivity. It is stored both
     * here and in the arguments, and onCreateView reads it back from the arguments.
     */
    int activityId;

    public interface onValidationEventListener {
        void onValid();
    }

    public static ValidationFragment newInstance(onValidationEventListener p_validation_listener, int activityInfo) {
        ValidationFragment fragment = new ValidationFragment();
        fragment.m_validation_listener = p_validation_listener;

        Bundle args = new Bundle();
        args.putInt("activityId", activityInfo);
        fragment.setArguments(args);

        fragment.activityId = activityInfo;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validation, container, false);

        activityId = getArguments().getInt("activityId");
        resend = true;

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(R.string.validation_title);
        activity.getSupportActionBar().show();

        activity.setDefaultActionBar();

        activity.SendTracker("ValidationFragment");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The phone number starts empty and is filled when the customer request returns. Until
        // then the editor opens with an empty number.
        tel = "";

        smsTxt = (TextView) view.findViewById(R.id.smsTxt);
        smsTxt.clearFocus();

        disableBackButton(smsTxt);

        telTxt = (TextView) view.findViewById(R.id.phoneTxt);
        telTxt.setText(tel);
        telTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFragmentToActivity(R.id.container, EditGsmFragment.newInstance(tel), "EditGsmFragment", true);
            }
        });

        // Both branches install the same resend handler; only the activity type differs.
        // activityId must match the current activity's class, or the cast throws
        // ClassCastException.
        if(activityId == 1) {
            MainActivity mainActivity = (MainActivity)DalsarioWorld.getInstance().getActivity();
            mainActivity.setSendSmsListener(new MainActivity.onSendSmsEventListener() {
                @Override
                public void onSendSms() {
                    activity.startProgress();

                    new SendSMSRequest(new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            activity.stopProgress();
                            // getResources needs the fragment to be attached, so a reply arriving
                            // after detach is dropped here.
                            if (!isAdded()) return;
                            if (Success) {
                                // Data "true" means the SMS was sent and a toast confirms it. Any
                                // other data shows the server message, and a failed request shows
                                // nothing.
                                if (Data.equals("true")) {
                                    Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), getResources().getText(R.string.validation_retry_done).toString(), Toast.LENGTH_LONG).show();
                                } else {
                                    activity.showAlert(activity.getResources().getString(R.string.validation_title), Message, null);
                                }
                            }
                        }
                    });


                }
            });
        } else {
            WelcomeActivity welcomeActivity = (WelcomeActivity)DalsarioWorld.getInstance().getActivity();
            welcomeActivity.setSendSmsListener(new WelcomeActivity.onSendSmsEventListener() {
                @Override
                public void onSendSms() {
                    activity.startProgress();

                    new SendSMSRequest(new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            activity.stopProgress();
                            if (!isAdded()) return;
                            if (Success) {
                                if (Data.equals("true")) {
                                    Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), getResources().getText(R.string.validation_retry_done).toString(), Toast.LENGTH_LONG).show();
                                } else {
                                    activity.showAlert(activity.getResources().getString(R.string.validation_title), Message, null);
                                }
                            }
                        }
                    });


                }
            });
        }


        final Button done = (Button) view.findViewById(R.id.doneBtn);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms = smsTxt.getText().toString().trim();

                // Codes shorter than four characters are rejected locally without a request. For
                // example, "123" shows the error alert while "1234" is sent.
                if (sms.length() < 4) {
                    DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.validation_title).toString(),
                            getResources().getText(R.string.validation_text_error).toString(),
                            null);
                } else {
                    activity.startProgress();

                    new CheckValidationRequest(sms, new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            activity.stopProgress();
                            if (!isAdded()) return;
                            if (Success) {
                                // Only Data "true" counts as a valid code: a toast is shown and
                                // the listener is told. Other data shows the server message, and a
                                // failed request shows nothing.
                                if (Data.equals("true")) {
                                    Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), getResources().getText(R.string.validation_done).toString(), Toast.LENGTH_LONG).show();

                                    if (m_validation_listener != null) {
                                        m_validation_listener.onValid();
                                    }
                                } else {
                                    activity.showAlert(activity.getResources().getString(R.string.validation_title), Message, null);
                                }
                            }
                        }
                    });
                }
            }
        });

        // The whole phone row opens the same editor as the number label.
        LinearLayout telRow = (LinearLayout) view.findViewById(R.id.telRow);
        telRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFragmentToActivity(R.id.container, EditGsmFragment.newInstance(tel), "EditGsmFragment", true);
            }
        });

        disableBackButton(view);

        // telTxt is nulled in onDestroyView, so the check in this callback skips a reply that
        // arrives after the view is gone.
        activity.startProgress();
        new GetCustomerRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (telTxt == null) return;
                if (Success) {
                    try {
                        JSONObject _obj = new JSONObject(Data);
                        // If parsing fails or "MobilPhone" is missing, tel keeps its previous
                        // value (empty at first) and that value is displayed.
                        tel = _obj.getString("MobilPhone");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    telTxt.setText(tel);
                } else {
                    activity.showAlert(activity.getResources().getString(R.string.validation_title), Message, null);
                }
            }
        });

        return view;
    }

    /**
     * Shows the host activity's options while this screen is visible; onPause hides them again,
     * using the same activityId cast.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(activityId == 1) {
            MainActivity mainActivity = (MainActivity)DalsarioWorld.getInstance().getActivity();
            mainActivity.showOptions();
        } else {
            WelcomeActivity welcomeActivity = (WelcomeActivity)DalsarioWorld.getInstance().getActivity();
            welcomeActivity.showOptions();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(activityId == 1) {
            MainActivity mainActivity = (MainActivity)DalsarioWorld.getInstance().getActivity();
            mainActivity.hideOptions();
        } else {
            WelcomeActivity welcomeActivity = (WelcomeActivity)DalsarioWorld.getInstance().getActivity();
            welcomeActivity.hideOptions();
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the keyboard using the SMS field's token. It then clears both view references,
        // which the customer callback checks.
        if (smsTxt != null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(smsTxt.getWindowToken(), 0);
        }

        smsTxt = null;
        telTxt = null;
    }
}
