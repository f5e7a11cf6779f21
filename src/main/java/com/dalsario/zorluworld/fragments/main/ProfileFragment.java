/*
 * Loads, shows and saves the customer's profile form. onCreateView binds the views and then either
 * refills them from data this instance already holds or calls BuildData. BuildData fetches the
 * form with GetCustomerFormRequest, parses it into a ProfileModel and several SelectionData lists,
 * and fills the views through setFieldsData. Taps on the picker rows go to onClick, which opens a
 * date dialog or a SelectionFragment and stores the chosen item; picking a country or city clears
 * the levels below it and fetches the next level with GetDestinationList. Saving runs IsValid,
 * then UpdateCustomerRequest, then IsValidRequest. isDataLoaded blocks saving and every picker
 * until a form reply has parsed.
 */
package com.dalsario.zorluworld.fragments.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetCustomerFormRequest;
import com.dalsario.zorluworld.dataaccess.Customer.IsValidRequest;
import com.dalsario.zorluworld.dataaccess.Customer.UpdateCustomerRequest;
import com.dalsario.zorluworld.dataaccess.System.GetDestinationList;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.welcome.ValidationFragment;
import com.dalsario.zorluworld.models.ProfileModel;
import com.dalsario.zorluworld.models.SelectionData;
import com.dalsario.zorluworld.models.SelectionModel;
import com.dalsario.zorluworld.utils.ValidationUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields outlive onDestroyView while this instance lives, so a view created again can be refilled
 * from memory without a new request.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Editable text fields. onDestroy sets nameTxt, lastnameTxt, emailTxt and telTxt to null, and
     * the BuildData callback tests nameTxt to learn whether the screen is gone.
     */
    private TextView nameTxt, lastnameTxt, emailTxt, telTxt, codeTxt;

    private LinearLayout birth;
    private LinearLayout sex;
    private LinearLayout job;
    private LinearLayout education;
    private LinearLayout mstatus;
    private LinearLayout child;
    private LinearLayout countries;
    private LinearLayout cities;

    /**
     * The counties row is shown only once a city list exists. setFieldsData and the country and
     * city pickers switch its visibility.
     */
    private LinearLayout counties;
    private TextView birthTxt, genderTxt, jobTxt, educationTxt, mstatusTxt, childTxt, countryTxt;

    private TextView countyTxt, cityTxt;
    private Button save;

    /**
     * Each SelectionData holds a list of options and a current choice. The choice's getName is
     * shown in a text view and its getValue is sent to the server. m_city_data and m_county_data
     * can be null: they are cleared when a higher level changes and set again when
     * GetDestinationList answers.
     */
    private SelectionData m_gender_data,m_job_data,m_child_data,m_counrty_data,m_city_data;

    /**
     * m_country_code holds the phone prefixes. Its value sets the phone length rules and is sent
     * as the prefix on save.
     */
    private SelectionData m_education_data,m_mstatus_data,m_county_data,m_country_code;

    /**
     * Filled by BuildData. The date picker later overwrites its birth date string.
     */
    private ProfileModel m_profile;
    private Boolean isDataLoaded = false;
    private ScrollView scroll;
    private LinearLayout code;

    /**
     * The instance is registered on the activity's clear list and gets an empty arguments bundle.
     * setCreated resets isDataLoaded, so onCreateView fetches the form.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setCreated();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isDataLoaded is a Boolean that onCreateView unboxes. It starts false, so a fragment the
     * system recreates through the default constructor fetches the form again.
     */
    public void setCreated() { isDataLoaded = false; }

    /**
     * Sends the form request and parses the reply on the callback. The progress indicator started
     * here is stopped first thing in the callback, whether the reply succeeded or not.
     */
    public void BuildData(){
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        activity.SendTracker("ProfileFragment");
        new GetCustomerFormRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message)  {
                activity.stopProgress();
                // A reply that comes after onDestroy (the user has left the screen) has no views to
                // fill.
                if (nameTxt == null) return;
                if (Success) {
                    try {
                        // getString and getJSONArray throw JSONException when a key is absent.
                        // That sends control to the catch below, where the reply is handled as a
                        // failure even if some fields are already set.
                        JSONObject _obj = new JSONObject(Data);
                        Log.e("ProfileFragment", "data : " + _obj);

                        m_profile = new ProfileModel();

                        m_profile.setId(_obj.getString("Id"));
                        m_profile.setFirstName(_obj.getString("FirstName"));
                        m_profile.setLastName(_obj.getString("LastName"));
                        m_profile.setEmail(_obj.getString("Email"));
                        m_profile.setMobilePhone(_obj.getString("MobilePhone"));
                        m_profile.setBirthOfDate(_obj.getString("BirthOfDate"));

                        // Genders and MaritalStatuses are built by fromReverseJson, and the other
                        // lists by fromJson with false. Each call gets its array serialized back
                        // to a string.
                        m_gender_data = SelectionData.fromReverseJson(_obj.getJSONArray("Genders").toString());
                        m_job_data = SelectionData.fromJson(_obj.getJSONArray("Jobs").toString(),false);
                        m_education_data = SelectionData.fromJson(_obj.getJSONArray("Educations").toString(),false);

                        m_mstatus_data = SelectionData.fromReverseJson(_obj.getJSONArray("MaritalStatuses").toString());

                        // ChildrenCount can arrive as JSON null, which getString returns as the
                        // text "null". In that case the count stays 0.
                        int childCount = 0;
                        if(!_obj.getString("ChildrenCount").equals("null")){
                            childCount = _obj.getInt("ChildrenCount");
                        }

                        // The child list is built here with six items whose values run from "0" to
                        // "5"; the label of the last item comes from resources. Only the item
                        // whose value equals childCount is flagged selected.
                        m_child_data = new SelectionData();
                        ArrayList<SelectionModel> _childs = new ArrayList<>();

                        SelectionModel _child = new SelectionModel(); _child.setName("0"); _child.setValue("0");
                        _child.setSelected(childCount == 0); _childs.add(_child);

                        _child = new SelectionModel(); _child.setName("1"); _child.setValue("1");
                        _child.setSelected(childCount == 1); _childs.add(_child);

                        _child = new SelectionModel(); _child.setName("2"); _child.setValue("2");
                        _child.setSelected(childCount == 2); _childs.add(_child);

                        _child = new SelectionModel(); _child.setName("3"); _child.setValue("3");
                        _child.setSelected(childCount == 3); _childs.add(_child);

                        _child = new SelectionModel(); _child.setName("4"); _child.setValue("4");
                        _child.setSelected(childCount == 4); _childs.add(_child);

                        _child = new SelectionModel(); _child.setName(getResources().getText(R.string.profile_child_count_5).toString()); _child.setValue("5");
                        _child.setSelected(childCount == 5); _childs.add(_child);

                        m_child_data.setData(_childs);
                        // Items are added in value order, so the index equals the count. For
                        // example, ChildrenCount 3 selects index 3, whose value is "3".
                        m_child_data.setSelectedIndex(childCount);

                        // The destination lists and phone prefixes come from the same reply. These
                        // are the starting values that the country and city pickers later replace.
                        m_counrty_data = SelectionData.fromJson(_obj.getJSONArray("Countries").toString(),false);
                        m_city_data = SelectionData.fromJson(_obj.getJSONArray("Cities").toString(),false);
                        m_county_data = SelectionData.fromJson(_obj.getJSONArray("Counties").toString(),false);

                        m_country_code = SelectionData.fromJson(_obj.getJSONArray("PhonePrefixes").toString(),false);


                    } catch (JSONException e) {
                        // Clearing Success routes a parse error into the alert branch below.
                        e.printStackTrace();
                        Success = false;
                    }
                }
                // A failed request or an incomplete form shows the server's message and leaves the
                // data not loaded, so the next onCreateView fetches it again.
                if (!Success) { activity.showAlert(getResources().getString(R.string.menu_profile), Message, null); return; }
                // From here on, onCreateView refills the views from this instance instead of
                // fetching again.
                isDataLoaded = true;
                setFieldsData();
            }
        });
    }

    /**
     * Copies m_profile and each selection into the views. It is called after a successful parse in
     * BuildData, and from onCreateView when the data is already loaded and the views were just
     * inflated. Every SelectionData except the city and county lists must be non-null.
     */
    private void setFieldsData(){

        nameTxt.setText(m_profile.getFirstName());
        lastnameTxt.setText(m_profile.getLastName());
        emailTxt.setText(m_profile.getEmail());
        telTxt.setText(m_profile.getMobilePhone());

        // A city or county list that is null or empty hides its row.
        cities.setVisibility(m_city_data == null || m_city_data.getSize() == 0 ? View.GONE : View.VISIBLE);
        counties.setVisibility(m_county_data == null || m_county_data.getSize() == 0 ? View.GONE : View.VISIBLE);

        // The prefix's name is shown only when its value is non-empty. The prefix picker later
        // shows the value instead.
        if(!m_country_code.getValue().equals("")) codeTxt.setText(m_country_code.getName());

        // Turkish mobile numbers are limited to 10 digits
        int maxLength = 100;
        // setFilters replaces the view's whole filter array, so this length filter becomes the
        // only filter. A prefix value of "90" gives 10; any other value gives 100.
        if (m_country_code.getValue().equals("90")) { maxLength = 10;}
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        telTxt.setFilters(fArray);

        // The text "null" means no birth date, so the field keeps its layout text.
        if(!m_profile.getBirthOfDate().equals("null")) birthTxt.setText(m_profile.getBirthOfDate());

        Log.e("ProfileFragment", "m_gender_data " + m_gender_data );
        Log.e("ProfileFragment", "m_gender_data.getData " + m_gender_data.getData() );
        Log.e("ProfileFragment", "m_gender_data.getName " + m_gender_data.getName() );
        Log.e("ProfileFragment", "m_gender_data.getValue " + m_gender_data.getValue() );
        Log.e("ProfileFragment", "m_mstatus_data " + m_mstatus_data );

        // Each label shows the current choice of its list.
        genderTxt.setText(m_gender_data.getName());
        jobTxt.setText(m_job_data.getName());
        educationTxt.setText(m_education_data.getName());
        mstatusTxt.setText(m_mstatus_data.getName());
        childTxt.setText(m_child_data.getName());
        countryTxt.setText(m_counrty_data.getName());
        if( m_city_data != null ) { cityTxt.setText(m_city_data.getName()); }
        if( m_county_data != null ) { countyTxt.setText(m_county_data.getName()); }

    }

    /**
     * Builds the view, binds every field, and installs the phone watcher, the save handler and the
     * row clicks. As its last step it either refills the views or starts the fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_profile));

        scroll = (ScrollView) view.findViewById(R.id.scroll);

        nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        lastnameTxt = (TextView) view.findViewById(R.id.lastnameTxt);
        emailTxt = (TextView) view.findViewById(R.id.emailTxt);
        telTxt = (TextView) view.findViewById(R.id.telTxt);
        codeTxt = (TextView) view.findViewById(R.id.codeTxt);

        // For Turkish numbers, keep the input starting with '5'
        telTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rule applies only while the prefix value is "90", and the watcher reads
                // m_country_code on every change. setText inside the callback fires the watcher
                // again, so one edit can be cut down step by step. For example, "44" loses its
                // first character to become "4", and "4" is then cleared to "". Pasting
                // "45321234567" drops the leading "4" to give "5321234567".
                if( m_country_code != null && m_country_code.getValue().equals("90")) {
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
            public void afterTextChanged(Editable s) {}
        });

        // All picker rows share this fragment's onClick.
        code = (LinearLayout) view.findViewById(R.id.countryCode);
        code.setOnClickListener(this);

        birth = (LinearLayout) view.findViewById(R.id.birth);
        birth.setOnClickListener(this);

        sex = (LinearLayout) view.findViewById(R.id.sex);
        sex.setOnClickListener(this);

        job = (LinearLayout) view.findViewById(R.id.job);
        job.setOnClickListener(this);

        education = (LinearLayout) view.findViewById(R.id.education);
        education.setOnClickListener(this);

        mstatus = (LinearLayout) view.findViewById(R.id.mstatus);
        mstatus.setOnClickListener(this);

        child = (LinearLayout) view.findViewById(R.id.child);
        child.setOnClickListener(this);

        countries = (LinearLayout) view.findViewById(R.id.countries);
        countries.setOnClickListener(this);

        cities = (LinearLayout) view.findViewById(R.id.cities);
        cities.setOnClickListener(this);

        counties = (LinearLayout) view.findViewById(R.id.counties);
        counties.setOnClickListener(this);

        birthTxt = (TextView) view.findViewById(R.id.birthTxt);
        genderTxt = (TextView) view.findViewById(R.id.genderTxt);
        jobTxt = (TextView) view.findViewById(R.id.jobTxt);
        educationTxt = (TextView) view.findViewById(R.id.educationTxt);
        mstatusTxt = (TextView) view.findViewById(R.id.mstatusTxt);
        childTxt = (TextView) view.findViewById(R.id.childTxt);
        countryTxt = (TextView) view.findViewById(R.id.countryTxt);
        cityTxt = (TextView) view.findViewById(R.id.cityTxt);
        countyTxt = (TextView) view.findViewById(R.id.countyTxt);

        // Save reads the same trimmed text that IsValid checked.
        save = (Button) view.findViewById(R.id.button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // IsValid puts an error on every failing field; the request is sent only when all
                // of them pass. Nothing is sent before the form has loaded.
                if(isDataLoaded && IsValid()){

                    String name = nameTxt.getText().toString().trim();
                    String lastname = lastnameTxt.getText().toString().trim();
                    String email = emailTxt.getText().toString().trim();
                    String tel = telTxt.getText().toString().trim();

                    // Phone prefix value picked in the country-code list.
                    String prefix = m_country_code.getValue();

                    // Most specific destination wins: county, then city, then country
                    String _destination = "";
                    // Example: after a new country is picked, the city and county lists are null,
                    // so the country's value is sent. After a city is picked but before the county
                    // list arrives, the city's value is sent.
                    if( m_county_data != null ){ _destination = m_county_data.getValue(); }
                    if( _destination == "" && m_city_data != null ){ _destination = m_city_data.getValue(); }
                    if( _destination == "" ){ _destination = m_counrty_data.getValue(); }


                    final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                    activity.startProgress();

                    Log.e("ProfileFragment", "save m_genderdata.getValue : " + m_gender_data.getValue());

                    // The birth date is sent as the shown text. The child count is parsed from the
                    // selected value, which is "0" to "5".
                    new UpdateCustomerRequest(
                            name,lastname,email,tel,prefix,
                            m_education_data.getValue(),
                            m_job_data.getValue(),
                            m_mstatus_data.getValue(),
                            _destination,
                            m_gender_data.getValue(),
                            birthTxt.getText().toString().trim(),
                            Integer.parseInt(m_child_data.getValue()),

                            new BaseRequest.onResponseWithMessageListener() {
                                @Override
                                public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                                    activity.stopProgress();
                                    // Only Code 100 counts as saved. Any other code shows the
                                    // server message under the registration title.
                                    if(Code == 100){
                                        activity.startProgress();
                                        new IsValidRequest(new BaseRequest.onResponseWithMessageListener() {
                                            @Override
                                            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                                                // The done toast is shown whatever IsValidRequest
                                                // reports.
                                                activity.stopProgress();
                                                Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(),
                                                        activity.getResources().getText(R.string.profile_done).toString(),
                                                        Toast.LENGTH_LONG).show();
                                                // Any reply data other than "true" opens
                                                // ValidationFragment with argument 1. Its onValid
                                                // listener pops the back stack to return here.
                                                if(!Data.equals("true")){ activity.addFragmentToActivity(R.id.container,
                                                        ValidationFragment.newInstance(new ValidationFragment.onValidationEventListener() {
                                                            @Override
                                                            public void onValid() { activity.getSupportFragmentManager().popBackStack(); }
                                                        } , 1)); }
                                            }
                                        });
                                    }else{
                                        activity.showAlert(activity.getResources().getString(R.string.register_title), Message, null);
                                    }
                                }
                            });
                }
            }
        });

        // Refill from memory when a form reply has already parsed, otherwise fetch.
        if(isDataLoaded){
            setFieldsData();
        }else{
            BuildData();
        }

        return view;
    }

    /**
     * Posting to the ScrollView's queue runs the scroll after the rows that just became visible
     * have been laid out.
     */
    private void ScrollEnd(){
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Every check runs even after one fails. A later setError on the same field replaces an
     * earlier message, so the last failing check's message is the one shown. For example, an empty
     * name fails both name checks and shows the length message. With prefix "90", the phone
     * "12345" passes the 4 to 32 length check but fails the 10-digit check.
     */
    private boolean IsValid(){
        boolean result = true;
        String name = nameTxt.getText().toString().trim();
        String lastname = lastnameTxt.getText().toString().trim();
        String email = emailTxt.getText().toString().trim();
        String tel = telTxt.getText().toString().trim();

        // Logs the current prefix value.
        Log.i("**************", "ülke kodu: " + m_country_code.getValue());

        //name
        if(name.length() == 0){ nameTxt.setError(getResources().getString(R.string.register_error_firstname)); result = false; }
        if(name.length() < 2 || name.length() > 64){ nameTxt.setError(getResources().getString(R.string.register_error_firstname_len)); result = false; }
        //lastname
        if(lastname.length() == 0){ lastnameTxt.setError(getResources().getString(R.string.register_error_lastname)); result = false; }
        if(lastname.length() < 2 || lastname.length() > 64){ lastnameTxt.setError(getResources().getString(R.string.register_error_lastname_len)); result = false; }
        //email
        if(email.length() == 0){ emailTxt.setError(getResources().getString(R.string.register_error_email)); result = false; }
        if(email.length() < 4 || email.length() >= 256){ emailTxt.setError(getResources().getString(R.string.register_error_email_len)); result = false; }
        if(!ValidationUtil.IsMail(email)){ emailTxt.setError(getResources().getString(R.string.register_error_email_val)); result = false; }
        //tel
        if(m_country_code.getValue() == null){ codeTxt.setError(getResources().getString(R.string.register_error_mobile_code)); result = false; }
        // Phone checks use the trimmed text. The Turkish rule below is tested after the general
        // length range.
        if(tel.length() == 0){ telTxt.setError(getResources().getString(R.string.register_error_mobile)); result = false; }
        if(tel.length() < 4 || tel.length() > 32){ telTxt.setError(getResources().getString(R.string.register_error_mobile_len)); result = false; }

        if (m_country_code.getValue().equals("90")) {
            if (tel.length() != 10) {telTxt.setError(getResources().getString(R.string.register_error_mobile_2)); result = false;}
        }
        return result;
    }

    /**
     * nameTxt is still set here because the views are cleared only in onDestroy, so its window
     * token can be used to hide the keyboard.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if( nameTxt != null ) {
            final InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameTxt.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard and drops the view references. The BuildData and GetDestinationList
     * callbacks test these for null to skip a reply that comes after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if( nameTxt != null ) {
            final InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameTxt.getWindowToken(), 0);
        }

        nameTxt = null;
        lastnameTxt = null;
        emailTxt = null;
        telTxt = null;

        birth = null;
        sex = null;
        job = null;
        education = null;
        mstatus = null;
        child = null;
        countries = null;
        cities = null;
        counties = null;

        birthTxt = null;
        genderTxt = null;
        jobTxt = null;
        educationTxt = null;
        mstatusTxt = null;
        childTxt = null;
        countryTxt = null;
        cityTxt = null;
        countyTxt = null;

        save = null;
    }

    /**
     * Every picker row leads here. Each case opens one picker, and its listener writes the chosen
     * item back into the matching SelectionData and label.
     */
    @Override
    public void onClick(View v) {
        // Until the form has loaded there are no values or lists to pick from.
        if (!isDataLoaded) return;
        switch (v.getId()){

            case R.id.birth:
                // The dialog opens on 1 January 1987 (Calendar months start at 0) unless the
                // stored birth date parses as dd.MM.yyyy. A "null" or unparseable string is caught
                // and leaves that default; "15.06.1990" opens on 15 June 1990.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(1987, 0, 1);

                final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

                try {
                    Date birthDate = sdf.parse(m_profile.getBirthOfDate());
                    calendar.setTime(birthDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final DatePickerDialog dialog = new DatePickerDialog(
                        DalsarioWorld.getInstance().getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The chosen date is stored in the same dd.MM.yyyy pattern, so the
                                // next open parses it back. monthOfYear starts at 0, as
                                // Calendar.MONTH does.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                m_profile.setBirthOfDate(sdf.format(calendar.getTime()));
                                birthTxt.setText(m_profile.getBirthOfDate());
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );

                dialog.show();
                break;

            case R.id.sex:
                // SelectionFragment gets the option list, a flag and a listener. The flag is false
                // only for education and the phone prefix.
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_gender_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_gender_data.setItem(p_item);
                        genderTxt.setText(m_gender_data.getName());
                    }
                }),true);

                break;

            case R.id.job:
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_job_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_job_data.setItem(p_item);
                        jobTxt.setText(m_job_data.getName());
                    }
                }),true);
                break;

            case R.id.education:
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_education_data.getData(), false, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_education_data.setItem(p_item);
                        educationTxt.setText(m_education_data.getName());
                    }
                }),true);
                break;

            case R.id.mstatus:
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_mstatus_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_mstatus_data.setItem(p_item);
                        mstatusTxt.setText(m_mstatus_data.getName());
                    }
                }),true);
                break;

            case R.id.child:
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_child_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_child_data.setItem(p_item);
                        childTxt.setText(m_child_data.getName());
                    }
                }),true);
                break;

            // The label shows the prefix value here, while setFieldsData shows its name. The
            // watcher and IsValid read the new prefix at once; the length filter is set only in
            // setFieldsData.
            case R.id.countryCode:
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_country_code.getData(), false, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_country_code.setItem(p_item);
                        codeTxt.setText(m_country_code.getValue());
                    }
                }),true);
                break;

            case R.id.countries:
                // A new country clears the city and county choices and labels, shows the empty
                // city row and hides counties. It then fetches the cities for the country's value.
                // A failed reply leaves m_city_data null.
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_counrty_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_counrty_data.setItem(p_item);
                        countryTxt.setText(m_counrty_data.getName());

                        m_city_data = null; cityTxt.setText("");
                        m_county_data = null; countyTxt.setText("");
                        cities.setVisibility(View.VISIBLE); counties.setVisibility(View.GONE);

                        ScrollEnd();

                        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                        activity.startProgress();
                        new GetDestinationList(m_counrty_data.getValue(), new BaseRequest.onResponseListener() {
                            @Override
                            public void onResponse(Boolean Success, int Code, String Data) {
                                activity.stopProgress();
                                // The reply is ignored once onDestroy has cleared the views.
                                if (cities == null) return;
                                if(Success){
                                    m_city_data = SelectionData.fromDestinationJson(Data);
                                    cities.setVisibility(View.VISIBLE);
                                    ScrollEnd();
                                }
                            }
                        });

                    }
                }),true);
                break;

            case R.id.cities:
                // A new city clears the county choice and fetches that city's counties. The
                // counties row is shown before the reply arrives.
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_city_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_city_data.setItem(p_item);
                        cityTxt.setText(m_city_data.getName());

                        m_county_data = null; countyTxt.setText("");
                        counties.setVisibility(View.VISIBLE);

                        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                        activity.startProgress();
                        new GetDestinationList(m_city_data.getValue(),new BaseRequest.onResponseListener() {
                            @Override
                            public void onResponse(Boolean Success, int Code, String Data) {
                                activity.stopProgress();
                                // Same null check as the city fetch, so a late reply is ignored.
                                if (counties == null) return;
                                if(Success){
                                    m_county_data = SelectionData.fromDestinationJson(Data);
                                    counties.setVisibility(View.VISIBLE);
                                    ScrollEnd();
                                }
                            }
                        });

                    }
                }),true);
                break;

            case R.id.counties:
                // The county is the lowest level, so picking one only updates its label. On save,
                // it becomes the destination sent.
                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(m_county_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                    @Override
                    public void onSelected(SelectionModel p_item) {
                        m_county_data.setItem(p_item);
                        countyTxt.setText(m_county_data.getName());
                    }
                }),true);
                break;

        }

    }

}
