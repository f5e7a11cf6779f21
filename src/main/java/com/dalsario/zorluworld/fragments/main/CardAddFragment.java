/*
 * Collects a payment card's name, holder, number, CVC and expiry, checks them, and then registers
 * the card in two steps. A background thread posts a SOAP XML request to the card service and
 * parses the reply into instance fields. It then hands control back to the UI thread through
 * mHandler. If the status is "0", the returned sale key goes to AddPaymentCardRequest with the
 * card's first six and last four digits; on success the listener is told and the fragment is
 * popped. Failures are logged through sendLog from m_request and m_response and shown in an alert.
 * The expiry date arrives through the OnDatePickerListener this fragment places on the activity.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.expirationpicker.ExpirationPickerBuilder;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Logs.LogRequest;
import com.dalsario.zorluworld.dataaccess.Payment.AddPaymentCardRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.Logs;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.SystemInfo;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CardAddFragment extends BaseFragment {

    public static final String URL_3PAY = "https://www.3pay.com/services/DirectCCSaleService.asmx";
    public static final String URL_3PAY_USER = "YOUR_3PAY_USER_CODE";
    public static final String URL_3PAY_PIN = "YOUR_3PAY_PIN";

    /**
     * Created in onCreateView on the UI thread, so runnables posted to it from the worker thread
     * in addCardRequest run on the UI thread.
     */
    private Handler mHandler;
    private TextView nameTxt;
    private TextView holderTxt;
    private TextView noTxt;
    private TextView cvcTxt;
    private ToggleButton defaultSwitch;
    /**
     * Filled by parseXML from the service's reply and read by the runnable that addCardRequest
     * posts afterwards. They start empty and are never reset between saves, so a tag missing from
     * a later reply keeps the value from an earlier one.
     */
    private String CCSaleKey = "";
    private String MaskedCreditCardNo = "";
    private String StatusCode = "";
    private String ErrorCode = "";
    private String ErrorMessage = "";
    /**
     * Both are set from the picker's text and cleared to empty in onCreateView. IsValid rejects
     * the form while either one is empty.
     */
    private String year;
    private String month;

    /**
     * m_request holds only the customer id, card name and owner name, without the card number or
     * CVC, and is rebuilt by prepare3PayRequestXML. m_response holds the parsed reply, or an empty
     * object after a failure. sendLog sends both.
     */
    private JSONObject m_request;
    private JSONObject m_response;
    private TextView date_txt;
    /**
     * May be null, since CardsFragment passes null, so it is checked before use.
     */
    private OnCardAddListener m_card_add_listener;

    /**
     * Called after AddPaymentCardRequest reports success and before the fragment is popped.
     */
    public interface OnCardAddListener {
        void onCardAdded();
    }

    /**
     * Receives the expiry as text. The implementation in onCreateView takes characters 0–1 as the
     * month and everything from index 3 on as the year; for example "05/2027" gives month "05" and
     * year "2027".
     */
    public interface OnDatePickerListener {
        void onDateSelected(String p_date);
    }

    /**
     * Registers the new fragment in the activity's clear list, which onDestroy undoes. The
     * listener is only set here, and the arguments bundle stays empty.
     */
    public static CardAddFragment newInstance(OnCardAddListener p_card_add_listener)
    {
        CardAddFragment fragment = new CardAddFragment();
        fragment.setCardAddListener(p_card_add_listener);
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCardAddListener(OnCardAddListener p_card_add_listener)
    {
        m_card_add_listener = p_card_add_listener;
    }

    /**
     * Needed so the system can recreate the fragment. A fragment built this way has no listener
     * until setCardAddListener is called.
     */
    public CardAddFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_card_add, container, false);

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        // Replaces whatever picker listener the shared activity held before. A string shorter than
        // three characters makes the substring calls throw.
        activity.m_date_picker_listener = new OnDatePickerListener() {
            @Override
            public void onDateSelected(String p_date) {
                if ( date_txt != null )
                    date_txt.setText(p_date);
                month = p_date.substring(0, 2);
                year = p_date.substring(3);
            }
        };

        activity.SendTracker("CardAddFragment");
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.card_add_title));
        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();

        mHandler = new Handler();

        nameTxt = (TextView)view.findViewById(R.id.nameTxt);
        holderTxt = (TextView)view.findViewById(R.id.holderTxt);
        noTxt = (TextView)view.findViewById(R.id.noTxt);
        cvcTxt = (TextView)view.findViewById(R.id.cvcTxt);
        defaultSwitch = (ToggleButton)view.findViewById(R.id.defaultSwitch);

        date_txt = (TextView)view.findViewById(R.id.dateTxt);
        LinearLayout date = (LinearLayout)view.findViewById(R.id.date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog();
            }
        });

        // Cleared on every view creation, so a recreated screen has no expiry and IsValid blocks
        // saving until one is picked.
        month = "";
        year = "";

        Button save = (Button)view.findViewById(R.id.saveBtn);
        save.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Network calls can't run on the UI thread, so addCardRequest runs on a plain new
                // thread. The progress started here is stopped by whichever runnable that thread
                // posts back.
                if ( IsValid() )
                {
                    DalsarioWorld.getInstance().getActivity().startProgress();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            addCardRequest();
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        });

        return view;
    }

    /**
     * Checks every field instead of stopping at the first failure, so each bad field gets its own
     * error mark in a single pass. Lengths are counted after trimming: a 15-digit number, a
     * 4-digit CVC or a 3-letter name each fails.
     */
    private boolean IsValid()
    {
        boolean result  = true;
        String card_name = nameTxt.getText().toString().trim();
        String holder = holderTxt.getText().toString().trim();
        String card_no = noTxt.getText().toString().trim();
        String cvc = cvcTxt.getText().toString().trim();

        if ( card_name.length() < 4 )
        {
            nameTxt.setError(getResources().getString(R.string.card_add_error_name));
            result = false;
        }

        // Only the length is checked here, and exactly 16 characters are required, which
        // addCardToLoyatlyNowService relies on when it takes substrings.
        if ( card_no.length() != 16 )
        {
            noTxt.setError(getResources().getString(R.string.card_add_error_no));
            result = false;
        }

        if ( cvc.length() != 3 )
        {
            cvcTxt.setError(getResources().getString(R.string.card_add_error_cvc));
            result = false;
        }

        if ( holder.length() < 4 )
        {
            holderTxt.setError(getResources().getString(R.string.card_add_error_holder));
            result = false;
        }

        // The expiry error goes on the date text view because month and year have no input field
        // of their own.
        if ( month.length() == 0 || year.length() == 0 )
        {
            date_txt.setError(getResources().getString(R.string.card_add_error_valid));
            result = false;
        }

        return result;
    }

    /**
     * Adds no handler of its own. The month and year are set by the OnDatePickerListener that
     * onCreateView placed on the activity.
     */
    public void DateDialog(){

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        ExpirationPickerBuilder dpb = new ExpirationPickerBuilder()
                .setFragmentManager(activity.getSupportFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment);

        dpb.show();
    }

    /**
     * Second step, run on the UI thread once the card service has accepted the card. The parameter
     * shadows the field of the same name, and the caller passes that field. Name, holder and
     * number are read from the views again. The request gets the first six and last four digits:
     * for example "1234567890123456" gives "123456" and "3456".
     */
    private void addCardToLoyatlyNowService(String CCSaleKey)
    {
        String card_name = nameTxt.getText().toString().trim();

        String holder = holderTxt.getText().toString().trim();
        String card_no = noTxt.getText().toString().trim();

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        // Progress was stopped by the runnable that called this method, so it is started again for
        // this second request.
        activity.startProgress();
        AddPaymentCardRequest request =
                new AddPaymentCardRequest(holder,card_name,CCSaleKey,card_no.substring(0,6),card_no.substring(card_no.length()-4),defaultSwitch.isChecked(),new BaseRequest.onResponseListener() {
                    @Override
                    public void onResponse(Boolean Success, int Code, String Data)
                    {
                        activity.stopProgress();
                        if ( Success )
                        {
                            // The listener fires before popBackStack, while this fragment is still
                            // on the stack. If the user already left it, only the listener runs.
                            if ( m_card_add_listener != null )
                                m_card_add_listener.onCardAdded();
                            if ( isAdded() )
                                activity.getSupportFragmentManager().popBackStack();
                        }
                        else
                        {
                            // getResources throws on a detached fragment, so the alert is skipped
                            // once the user has left.
                            if ( !isAdded() )
                                return;
                            activity.showAlert(getResources().getText(R.string.card_add_title).toString(), Data, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog)
                                {
                                    super.onPositive(dialog);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Runs on the worker thread and blocks on the HTTP call. In every outcome it posts exactly one
     * runnable to mHandler, and that runnable stops progress on the UI thread. The fields that
     * parseXML fills here are read only inside that posted runnable.
     */
    private void addCardRequest()
    {
        //set HTTPPost Parameters
        HttpParams httpParams = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 6000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        // Each wait for the answer is bounded as the app's other requests are (30 s).
        HttpConnectionParams.setSoTimeout(httpParams, 30000);

        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
        HttpPost request = new HttpPost(URL_3PAY);
        // The content type is set both as a request header and on the entity.
        request.addHeader("Content-type", "text/xml");

        try
        {
            // prepare3PayRequestXML also replaces m_request, so it runs before any sendLog for
            // this attempt. It reads the views from this background thread.
            StringEntity se = new StringEntity(prepare3PayRequestXML(), "UTF-8");
            se.setContentType("text/xml");
            request.setEntity(se);

            HttpResponse getResponse = httpclient.execute(request);

            // Only HTTP 200 is parsed. Any other status is logged with an empty response and shown
            // with the generic card_add_3pay_ccds text.
            if (getResponse.getStatusLine().getStatusCode() == 200)
            {
                final String message = EntityUtils.toString(getResponse.getEntity(), "UTF-8");

                // Malformed XML throws here and lands in the catch block, which logs and stops
                // progress without showing an alert.
                parseXML(message);

                mHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                        activity.stopProgress();
                        // A status of "0" means the card service accepted the card. Any other
                        // value, including the empty default, counts as a failure.
                        if ( StatusCode.equals("0") )
                            addCardToLoyatlyNowService(CCSaleKey);
                        else
                        {
                            sendLog();
                            activity.stopProgress();
                            // The user may have left this screen while the request ran.
                            if ( !isAdded() )
                                return;
                            String error_txt;
                            // Two codes get their own text, any other code starting with "CCDS"
                            // gets a shared text, and everything else, including an empty
                            // ErrorCode, gets the card_add_3pay_ccvc text.
                            if ( ErrorCode.equals("CCDS00003") )
                                error_txt = getResources().getText(R.string.card_add_3pay_ccds00003).toString();
                            else if ( ErrorCode.equals("CCDS00009") )
                                error_txt = getResources().getText(R.string.card_add_3pay_ccds00009).toString();
                            else if ( ErrorCode.startsWith("CCDS") )
                                error_txt = getResources().getText(R.string.card_add_3pay_ccds).toString();
                            else
                                error_txt = getResources().getText(R.string.card_add_3pay_ccvc).toString();
                            activity.showAlert(getResources().getText(R.string.card_add_title).toString(), error_txt, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog)
                                {
                                    super.onPositive(dialog);
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
            } else{
                mHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Replaces any reply parsed earlier, so the log for this attempt shows an
                        // empty response.
                        m_response = new JSONObject();
                        sendLog();
                        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                        activity.stopProgress();
                        if ( !isAdded() )
                            return;
                        String error_txt;
                        error_txt = getResources().getText(R.string.card_add_3pay_ccds).toString();
                        activity.showAlert(getResources().getText(R.string.card_add_title).toString(), error_txt, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog)
                            {
                                super.onPositive(dialog);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        } catch(final Exception e) {
            // Catches any failure in the try block, such as connection errors, timeouts and XML
            // parse errors. m_response is reset so the log doesn't carry a reply from an earlier
            // attempt.
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    m_response = new JSONObject();
                    sendLog();
                    final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
                    activity.stopProgress();
                }
            });
        } finally {
            // The client is built anew for each call, and shutting down its connection manager
            // releases its connections whether the call succeeded, failed or threw.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Called on the UI thread from the posted runnables. It packs the time, device info, endpoint,
     * m_request and m_response into one JSON object. If m_request or m_response is null, that key
     * is just absent, because org.json's put removes a key for a null value.
     */
    private void sendLog()
    {
        SimpleDateFormat _sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        JSONObject _result = new JSONObject();
        try
        {
            _result.put("log_time", _sdf.format(new Date()));
            _result.put("system", SystemInfo.getInfo());
            _result.put("path", URL_3PAY);
            _result.put("request", m_request);
            _result.put("response", m_response);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // A log that can't be sent is stored for MainActivity's hourly upload. Logging never
        // changes what the user sees.
        new LogRequest(_result.toString(), new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                if (!Success) new Logs(_result.toString()).save();
            }
        });
    }

    /**
     * Walks the reply with a pull parser and remembers the name of the last start tag. The first
     * text node after a CCSaleKey, MaskedCreditCardNo, StatusCode, ErrorCode or ErrorMessage tag
     * is stored in the matching field. The remembered name is then cleared, so whitespace between
     * later tags can't overwrite the value.
     */
    private void parseXML(String message) throws XmlPullParserException,IOException
    {
        XmlPullParserFactory pullParserFactory;

        pullParserFactory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name, so the SOAP prefixes on the
        // reply's elements don't affect the matching below.
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = pullParserFactory.newPullParser();

        parser.setInput(new StringReader(message));

        String START_TAG = "";
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.DOCDECL:
                    break;
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    START_TAG = parser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:

                    if (START_TAG.equals("CCSaleKey"))
                    {
                        CCSaleKey = parser.getText();
                        START_TAG = "";
                    }
                    if (START_TAG.equals("MaskedCreditCardNo"))
                    {
                        MaskedCreditCardNo = parser.getText();
                        START_TAG = "";
                    }
                    if (START_TAG.equals("StatusCode"))
                    {
                        StatusCode = parser.getText();
                        START_TAG = "";
                    }
                    if (START_TAG.equals("ErrorCode"))
                    {
                        ErrorCode = parser.getText();
                        START_TAG = "";
                    }
                    if (START_TAG.equals("ErrorMessage"))
                    {
                        ErrorMessage = parser.getText();
                        START_TAG = "";
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
            }
        // A fresh object holds all five values. Values not found in this reply are the ones left
        // from earlier calls, or empty.
        m_response = new JSONObject();
        try
        {
            m_response.put("CCSaleKey", CCSaleKey);
            m_response.put("MaskedCreditCardNo", MaskedCreditCardNo);
            m_response.put("StatusCode", StatusCode);
            m_response.put("ErrorCode", ErrorCode);
            m_response.put("ErrorMessage", ErrorMessage);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the SOAP 1.2 AddCreditCard envelope from the form, the account constants, the current
     * user's id and the picked year and month. As a side effect it replaces m_request with the
     * fields that sendLog reports. It is public, but the only shown caller is addCardRequest.
     */
    public String prepare3PayRequestXML()
    {
        String card_name = nameTxt.getText().toString().trim();
        String holder = holderTxt.getText().toString().trim();
        String card_no = noTxt.getText().toString().trim();
        String cvc = cvcTxt.getText().toString().trim();
        // user input is escaped so it cannot break the SOAP envelope
        String output = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">" +
                "<soap12:Body><AddCreditCard xmlns=\"https://www.3pay.com/services\">" +
                "<token><UserCode>" + URL_3PAY_USER + "</UserCode><Pin>" + URL_3PAY_PIN + "</Pin></token>" +
                "<input><CustomerId>"+SettingsUtil.getInstance().getUser().getId()+"</CustomerId>"+
                "<CardName>" + TextUtils.htmlEncode(card_name) + "</CardName><CreditCardNo>" + TextUtils.htmlEncode(card_no) + "</CreditCardNo><OwnerName>" + TextUtils.htmlEncode(holder) +
                "</OwnerName>" +
                "<ExpireYear>" + year + "</ExpireYear><ExpireMonth>" + month + "</ExpireMonth><Cvv>" + TextUtils.htmlEncode(cvc) +"</Cvv></input></AddCreditCard></soap12:Body></soap12:Envelope>";

        m_request = new JSONObject();
        try
        {
            m_request.put("CustomerId", SettingsUtil.getInstance().getUser().getId());
            m_request.put("CardName", card_name);
            m_request.put("OwnerName", holder);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Hides the keyboard using nameTxt's window token. nameTxt is null only if onCreateView never
     * ran.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if ( nameTxt != null )
        {
            InputMethodManager imm = (InputMethodManager) DalsarioWorld.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameTxt.getWindowToken(), 0);
        }
    }

    /**
     * Removes the entry that newInstance added to the activity's clear list.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
