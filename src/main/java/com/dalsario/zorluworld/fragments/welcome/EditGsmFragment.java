/*
 * Lets the user change a mobile number. The screen opens with the number passed to newInstance, a
 * country code is picked through CodesFragment, and Done sends the trimmed number with the code's
 * prefix in an UpdateGsmRequest. The chosen code is kept in m_selected_code, which outlives the
 * view, so onCreateView shows its country name and length limit when the view is built again. For
 * the prefix "90" a text watcher and isValid hold the number to ten digits starting with 5. Only a
 * response Code of 100 closes the screen by popping the back stack; any other code shows the
 * server message.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.UpdateGsmRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.CodesFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.Codes;

public class EditGsmFragment extends BaseFragment{

    private TextView phoneTxt;

    private LinearLayout codes2;
    private TextView codesTxt2;

    /**
     * Null until a code is chosen in CodesFragment. isValid rejects a submit while it is null, and
     * the watcher and length filter act only for prefix "90".
     */
    private Codes m_selected_code;

    /**
     * The number goes through the arguments Bundle under "phone" and is read back in onCreateView.
     */
    public static EditGsmFragment newInstance(String phoneNo) {

        EditGsmFragment fragment = new EditGsmFragment();
        Bundle args = new Bundle();
        args.putString("phone", phoneNo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_edit_gsm, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        activity.getSupportActionBar().setTitle(R.string.editgsm_title);
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();

        activity.SendTracker("EditGsmFragment");

        phoneTxt = (TextView) view.findViewById(R.id.telTxt);
        String phoneNo = getArguments().getString("phone");
        phoneTxt.setText(phoneNo);
        phoneTxt.clearFocus();

        codes2 = (LinearLayout) view.findViewById(R.id.codes2);
        codesTxt2 = (TextView) view.findViewById(R.id.codesTxt2);

        codes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodes();
            }
        });

        phoneTxt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Each setText below changes the text again, so this watcher runs once more with
                // the new text. Example: typing "3" into an empty field gives length 1 and not
                // "5", so the field is cleared. Pasting "4531234567" drops the leading 4 to give
                // "531234567". An 11-digit "55512345678" is cut to "5551234567".
                if (m_selected_code != null && m_selected_code.getPrefix().equals("90")) {
                    if (phoneTxt.length() == 1 && !s.toString().equals("5")) {
                        phoneTxt.setText("");
                    } else if (phoneTxt.length() > 0 && s.charAt(0) != '5') {
                        phoneTxt.setText(s.toString().substring(1));
                    } else if (phoneTxt.length() > 10) {
                        phoneTxt.setText(s.toString().substring(0, 10));
                    }
                }

            }
        });

        // Runs only when a code was chosen before this view was built. It restores the country
        // name and, for prefix "90", caps input at 10 characters.
        if(m_selected_code!=null){
            String _name=m_selected_code.getCountryName();
            codesTxt2.setText(_name);

            if(m_selected_code.getPrefix().equals("90")){
                int maxLength = 10;

                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);
                phoneTxt.setFilters(fArray);
            }
        }

        Button done = (Button) view.findViewById(R.id.doneBtn);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValid has already rejected a null code, so m_selected_code.getPrefix() below
                // is reached only when a code is set.
                if (isValid()) {
                    activity.startProgress();
                    String tel = phoneTxt.getText().toString().trim();
                    UpdateGsmRequest _updateGsmRequest = new UpdateGsmRequest(tel, m_selected_code.getPrefix(), new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            activity.stopProgress();
                            // Success is decided here by Code 100, not by the Success flag.
                            if(Code==100) {
                                Toast toast = Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), getResources().getText(R.string.validation_gsm_change).toString(), Toast.LENGTH_LONG);
                                toast.show();

                                getFragmentManager().popBackStack();
                            }
                            else{
                                Toast toast = Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), Message, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Checks run as an else-if chain, so only the first failing rule sets an error and the others
     * are not shown. Lengths 4 to 32 pass in general, but prefix "90" needs exactly 10, so "53112"
     * passes the range check and then fails the last one.
     */
    public Boolean isValid() {
        String tel = phoneTxt.getText().toString().trim();
        Boolean result = true;

        if (tel.length() == 0) {
            phoneTxt.setError(getResources().getString(R.string.register_error_mobile));
            result = false;
        } else if (tel.length() < 4 || tel.length() > 32) {
            phoneTxt.setError(getResources().getString(R.string.register_error_mobile_len));
            result = false;
        }
        else if(m_selected_code==null){
            codesTxt2.setError(getResources().getString(R.string.register_error_mobile_code));
            result = false;
        }
        else if(m_selected_code.getPrefix().equals("90") && tel.length()!=10){
            phoneTxt.setError(getResources().getString(R.string.register_error_mobile_2));
            result = false;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard bound to the number field's window before the field reference is
        // dropped.
        if (phoneTxt != null) {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneTxt.getWindowToken(), 0);
        }

        phoneTxt = null;
    }

    private void getCodes() {
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        activity.addFragmentToActivity(R.id.container, CodesFragment.newInstance(new CodesFragment.OnCodeEventListener() {
                    @Override
                    public void onSelected(Codes p_code) {
                        // Copies only the prefix and country name into a new Codes object rather
                        // than keeping p_code itself.
                        m_selected_code = new Codes();
                        m_selected_code.setPrefix(p_code.getPrefix());
                        m_selected_code.setCountryName(p_code.getCountryName());
                    }
                }), true
        );
    }
}
