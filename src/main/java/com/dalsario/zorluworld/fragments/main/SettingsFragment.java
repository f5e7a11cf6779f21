/*
 * Shows the settings screen: camera choice, app language, push, email and SMS switches, and links
 * to the info and change-password screens. On view creation it wires the controls, then
 * getLanguages chains two server calls: the language list (filtered to Turkish and English, plus
 * the camera list), and then the notification flags that set the three switches. The m_loaded flag
 * keeps the switch listeners from sending updates while those server values are being applied.
 * Dialog choices are saved through SettingsUtil, and a language change is passed on through
 * OnLanguageChangeListener. A separate chain deletes the stored payment cards and then asks for a
 * new pin twice.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.netmera.mobile.NetmeraDeviceDetail;
import com.netmera.mobile.NetmeraException;
import com.netmera.mobile.NetmeraPushService;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetNotificationsRequest;
import com.dalsario.zorluworld.dataaccess.Customer.SetNotificationsRequest;
import com.dalsario.zorluworld.dataaccess.Payment.DeletePaymentCards;
import com.dalsario.zorluworld.dataaccess.System.LanguageListRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.fragments.main.activities.PushActivity;
import com.dalsario.zorluworld.fragments.welcome.PinAgainFragment;
import com.dalsario.zorluworld.fragments.welcome.PinFragment;
import com.dalsario.zorluworld.models.LanguagesModel;
import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles row taps itself through onClick; the three switches have their own inline listeners
 * instead.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references are filled in onCreateView and set to null in onDestroyView, so they are
     * only valid while the view exists.
     */
    private ToggleButton switch_notification, switch_email, switch_sms;
    private RelativeLayout camera, notification, email, sms, language, about, password;
    private TextView text_camera, text_notification, text_email, text_sms, text_language;

    /**
     * First pin typed in checkPin, held until checkPinAgain compares the second entry against it.
     */
    private String newpin;

    /**
     * m_languages and m_languages_string share indexes after filtering, so a dialog position picks
     * the matching model; m_selected_language is a position in both.
     */
    private ArrayList<LanguagesModel> m_languages;
    private String[] m_languages_string;
    private int m_selected_language;
    /**
     * Position 0 is always the back camera and position 1, when present, the front one, which is
     * how the saved camera value 0 or 1 maps to dialog positions.
     */
    private ArrayList<String> m_cameras;
    private String[] m_cameras_string;
    private OnLanguageChangeListener m_language_change_listener;
    /**
     * Holds "DisableMessages" while push is off; reset on each load and filled from the server
     * flags or the push switch.
     */
    private ArrayList<String> m_tags = new ArrayList<String>();
    /**
     * False until the notification flags have been applied, so switch changes made by code are not
     * sent back to the server.
     */
    private boolean m_loaded;

    /**
     * The listener is kept only in a field, not in the arguments Bundle, so a fragment the system
     * re-creates from its empty arguments has no listener; every use checks for null.
     */
    public static SettingsFragment newInstance(OnLanguageChangeListener p_language_change_listener) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setLanguageListener(p_language_change_listener);
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setLanguageListener(OnLanguageChangeListener p_language_change_listener) {
        m_language_change_listener = p_language_change_listener;
    }

    /**
     * Empty public constructor that Android needs to re-create the fragment.
     */
    public SettingsFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Reset before the switches get listeners, so nothing is sent until getLanguages has
        // loaded the server flags.
        m_loaded = false;
        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().SendTracker("SettingsFragment");

        // Change action bar
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_settings));

        // Create list
        m_languages = new ArrayList<>();
        m_cameras = new ArrayList<>();

        // Define objects
        about = (RelativeLayout) view.findViewById(R.id.about);
        camera = (RelativeLayout) view.findViewById(R.id.camera);
        notification = (RelativeLayout) view.findViewById(R.id.notification);
        email = (RelativeLayout) view.findViewById(R.id.email);
        sms = (RelativeLayout) view.findViewById(R.id.sms);
        language = (RelativeLayout) view.findViewById(R.id.language);
        password = (RelativeLayout) view.findViewById(R.id.password);

        text_camera = (TextView) view.findViewById(R.id.camera_text);
        text_notification = (TextView) view.findViewById(R.id.notification_text);
        text_email = (TextView) view.findViewById(R.id.email_text);
        text_sms = (TextView) view.findViewById(R.id.sms_text);
        text_language = (TextView) view.findViewById(R.id.language_text);

        switch_notification = (ToggleButton) view.findViewById(R.id.notificationSwitch);
        // Listens for every change of the push switch, whether from the user or from setChecked in
        // the load callback; the label always follows the new state.
        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (m_loaded) {
                    // The request's three slots are email, SMS and push, going by the three
                    // switches; this one sets only the push slot and passes -1 in the other two.
                    SetNotificationsRequest req = new SetNotificationsRequest(-1, -1, ((isChecked) ? 1 : 0), new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                            // The device-side change runs in the response callback whatever
                            // Success is: off registers the device with the "DisablePush" tag, on
                            // unregisters it with that same tag.
                            if (!isChecked) { // PUSH OFF
                                NetmeraDeviceDetail deviceDetail = new NetmeraDeviceDetail(DalsarioWorld.getInstance().getActivity().getApplicationContext(), "YOUR_PUSH_SENDER_ID", PushActivity.class);
                                List<String> tags = new ArrayList<>();
                                tags.add("DisablePush");
                                deviceDetail.setTags(tags);
                                try {
                                    NetmeraPushService.register(deviceDetail);
                                } catch (NetmeraException e) {}
                            } else { // PUSH ON
                                NetmeraDeviceDetail deviceDetail = new NetmeraDeviceDetail(DalsarioWorld.getInstance().getActivity().getApplicationContext());
                                List<String> tags = new ArrayList<>();
                                tags.add("DisablePush");
                                deviceDetail.setTags(tags);
                                NetmeraPushService.unregister(deviceDetail);
                            }
                        }
                    });
                }
                // Label and tag updates run even when m_loaded is false, so the initial load also
                // sets them.
                if (!isChecked) {
                    text_notification.setText(getResources().getText(R.string.settings_notifications_off));
                    // The size check keeps "DisableMessages" from being added twice when push is
                    // toggled off repeatedly. It runs here, on the thread that loads m_tags.
                    if (m_tags.size() == 0)
                        m_tags.add("DisableMessages");
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }
                    }.execute();
                } else {
                    text_notification.setText(getResources().getText(R.string.settings_notifications_on));
                    // Only acts when a disable tag was recorded, that is, when push had been off.
                    if (m_tags.size() > 0) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }
                        }.execute();
                    }
                }
            }
        });
        switch_email = (ToggleButton) view.findViewById(R.id.emailSwitch);
        switch_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (m_loaded) {
                    // Sets only the email slot (first), with -1 in the SMS and push slots; the
                    // response is ignored.
                    SetNotificationsRequest req = new SetNotificationsRequest(((isChecked) ? 1 : 0), -1, -1, new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                        }
                    });
                }
                if (!isChecked) {
                    text_email.setText(getResources().getText(R.string.settings_notifications_off));
                } else {
                    text_email.setText(getResources().getText(R.string.settings_notifications_on));
                }
            }
        });
        switch_sms = (ToggleButton) view.findViewById(R.id.smsSwitch);
        switch_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (m_loaded) {
                    // Sets only the SMS slot (second), with -1 in the email and push slots.
                    SetNotificationsRequest req = new SetNotificationsRequest(-1, ((isChecked) ? 1 : 0), -1, new BaseRequest.onResponseWithMessageListener() {
                        @Override
                        public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                        }
                    });
                }
                if (!isChecked) {
                    text_sms.setText(getResources().getText(R.string.settings_notifications_off));
                } else {
                    text_sms.setText(getResources().getText(R.string.settings_notifications_on));
                }
            }
        });

        // Set event
        about.setOnClickListener(this);
        camera.setOnClickListener(this);
        notification.setOnClickListener(this);
        email.setOnClickListener(this);
        sms.setOnClickListener(this);
        language.setOnClickListener(this);
        password.setOnClickListener(this);

        // Called last so every view field and listener is in place before the server answers
        // arrive.
        getLanguages();

        return view;
    }

    /**
     * Runs the language request and, inside its callback, the notification request, so the flags
     * are applied only after the lists are built; the progress indicator is started and stopped
     * around each call.
     */
    private void getLanguages() {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        m_loaded = false;
        activity.startProgress();
        new LanguageListRequest(new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();
                // The user may have left the screen before the answer came; its view and lists are
                // gone then.
                if (getView() == null) return;

                m_languages.clear();
                m_cameras.clear();
                // Saved language code, compared in upper case with each model's LanguageChar; an
                // empty code leaves every kept entry non-default.
                String user_language = SettingsUtil.getInstance().getUser().getLanguage();
                if (Success) {
                    // m_languages is replaced, so the clear above only matters when the request
                    // fails, leaving the list empty.
                    m_languages = LanguagesModel.fromJson(Data);
                    String[] _languages_string = new String[m_languages.size()];
                    // Only Turkish and English are offered; keep the models aligned with the shown names
                    ArrayList<LanguagesModel> _languages = new ArrayList<>();
                    // Counts the kept entries and is also the next free slot in _languages_string,
                    // so a default found here becomes the dialog's preselected position.
                    int index = 0;
                    for (LanguagesModel language : m_languages) {
                        if (language.getLanguageChar().equals("TR") || language.getLanguageChar().equals("EN")) {
                            // When the saved language matches no kept entry, m_selected_language
                            // keeps its earlier value, 0 on a first load.
                            if (user_language.length() > 0) {
                                language.setIsDefault(language.getLanguageChar().equals(user_language.toUpperCase()));
                                if (language.getIsDefault()) {
                                    text_language.setText(language.getCultureName());
                                    m_selected_language = index;
                                }
                            } else {
                                language.setIsDefault(false);
                            }
                            _languages.add(language);
                            _languages_string[index++] = language.getCultureName().toString();
                        }
                    }
                    // Example: a server list of DE, TR, EN keeps TR at 0 and EN at 1, and a saved
                    // "en" gives m_selected_language 1.
                    m_languages = _languages;

                    // The temporary array was sized for the whole server list; copying the first
                    // index entries trims it, so in the example above the dialog gets exactly two
                    // names instead of two plus a null.
                    m_languages_string = new String[index];
                    for (int _iterator = 0; _iterator < index; _iterator++) {
                        m_languages_string[_iterator] = _languages_string[_iterator];
                    }
                }
                // The back camera is always offered; the front one only when the device reports
                // more than one camera.
                m_cameras.add(getResources().getText(R.string.settings_camera_type_back).toString());
                if (Camera.getNumberOfCameras() > 1) {
                    m_cameras.add(getResources().getText(R.string.settings_camera_type_front).toString());
                }
                m_cameras_string = new String[m_cameras.size()];
                // Copies the one or two names into the fixed array the camera dialog needs.
                m_cameras_string[0] = m_cameras.get(0);
                if (m_cameras.size() > 1) {
                    m_cameras_string[1] = m_cameras.get(1);
                }
                // Any saved camera value other than 0 shows the front-camera label.
                if (SettingsUtil.getInstance().getUser().getCamera() == 0) {
                    text_camera.setText(getResources().getText(R.string.settings_camera_type_back).toString());
                } else {
                    text_camera.setText(getResources().getText(R.string.settings_camera_type_front).toString());
                }

                // A fresh list, so tags from an earlier load do not carry over.
                m_tags = new ArrayList<String>();
                activity.startProgress();
                // Started whether or not the language list loaded, so the switches are filled and
                // m_loaded is set either way.
                GetNotificationsRequest req = new GetNotificationsRequest(new BaseRequest.onResponseWithMessageListener() {
                    @Override
                    public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                        activity.stopProgress();
                        if (getView() == null) return;
                        if (Success) {
                            try {
                                JSONObject _json = new JSONObject(Data);

                                // getBoolean throws JSONException when a key is missing or not a
                                // boolean; the catch below then leaves the switches as they were.
                                Boolean push = _json.getBoolean("Push");
                                Boolean email = _json.getBoolean("Email");
                                Boolean sms = _json.getBoolean("Sms");
                                if (push) {
                                    text_notification.setText(getResources().getText(R.string.settings_notifications_on));
                                    // setChecked fires the switch listener, but m_loaded is still
                                    // false here, so only the label and tags change and no request
                                    // goes out.
                                    switch_notification.setChecked(true);
                                } else {
                                    text_notification.setText(getResources().getText(R.string.settings_notifications_off));
                                    switch_notification.setChecked(false);
                                    m_tags.add("DisableMessages");
                                }
                                if (email) {
                                    text_email.setText(getResources().getText(R.string.settings_notifications_on));
                                    switch_email.setChecked(true);
                                } else {
                                    text_email.setText(getResources().getText(R.string.settings_notifications_off));
                                    switch_email.setChecked(false);
                                }
                                if (sms) {
                                    text_sms.setText(getResources().getText(R.string.settings_notifications_on));
                                    switch_sms.setChecked(true);
                                } else {
                                    text_sms.setText(getResources().getText(R.string.settings_notifications_off));
                                    switch_sms.setChecked(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Set even after a failed request or a JSON error, so from here on every
                        // switch change is sent to the server.
                        m_loaded = true;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();

        switch (v.getId()) {
            case R.id.about:
                activity.addFragmentToActivity(R.id.container, InfoFragment.newInstance(), true);
                ((MainActivity)activity).setTitle(getResources().getText(R.string.settings_info));
                break;
            case R.id.camera:
                // Maps the saved camera value to a dialog position: 0 stays 0, anything else
                // becomes 1.
                int selected = 0;
                if (SettingsUtil.getInstance().getUser().getCamera() == 0) {
                    selected = 0;
                } else {
                    selected = 1;
                }

                new MaterialDialog.Builder(getActivity())
                        .title(getResources().getText(R.string.settings_camera))
                        .items(m_cameras_string)
                        .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                text_camera.setText(m_cameras_string[which]);
                                // Stores 0 for the back camera and 1 for the front one, then saves
                                // the settings at once; returning true accepts the choice.
                                SettingsUtil.getInstance().getUser().setCamera((which == 0) ? 0 : 1);
                                SettingsUtil.getInstance().Save();
                                return true;
                            }
                        })
                        .positiveText(getResources().getText(R.string.settings_ok))
                        .show();
                break;
            case R.id.language:
                new MaterialDialog.Builder(getActivity())
                        .title(getResources().getText(R.string.settings_languages))
                        .items(m_languages_string)
                        .itemsCallbackSingleChoice(m_selected_language, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Kept so the next opening of the dialog preselects this entry.
                                m_selected_language = which;
                                text_language.setText(m_languages_string[which]);
                                LanguagesModel languagesModel = m_languages.get(m_selected_language);
                                Locale selected_locale = null;
                                // Any entry other than "tr" falls back to Locale.US, so the saved
                                // language code is only ever "tr" or "en".
                                if (languagesModel.getLanguageChar().toLowerCase().equals("tr"))
                                    selected_locale = new Locale("tr", "TR");
                                else
                                    selected_locale = Locale.US;

                                SettingsUtil.getInstance().getUser().setLanguage(selected_locale.getLanguage());
                                SettingsUtil.getInstance().Save();

                                // Copies the current configuration so that only the locale
                                // changes; it is set from the language code alone, without a
                                // country.
                                Configuration _config = new Configuration(getResources().getConfiguration());
                                _config.locale = new Locale(selected_locale.getLanguage());
                                getResources().updateConfiguration(_config, getResources().getDisplayMetrics());

                                // Lets the host rebuild its screens, since strings already on
                                // screen keep the old language.
                                if (m_language_change_listener != null) {
                                    m_language_change_listener.onLanguageChange();
                                }
                                return true;
                            }
                        })
                        .positiveText(getResources().getText(R.string.settings_ok))
                        .show();
                break;
            case R.id.password:
                activity.addFragmentToActivity(R.id.container, ChangePasswordFragment.newInstance(), true);
                ((MainActivity)activity).setTitle(getResources().getText(R.string.settings_password));
                break;
            // The notification, email and SMS rows also call this listener but have no case here,
            // so tapping them does nothing.
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before deleting cards; only the positive button starts deleteAllCards,
     * the negative one just closes the dialog.
     */
    private void showDeleteAllCard() {
        new MaterialDialog.Builder(getActivity())
                .title(getResources().getText(R.string.settings_passcode_reset))
                .content(getResources().getText(R.string.settings_reset_cards_message))
                .positiveText(getResources().getText(R.string.settings_ok))
                .negativeText(getResources().getText(R.string.settings_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        deleteAllCards();
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Deletes the stored payment cards on the server; only success moves on to setting a new pin,
     * and a failure shows an error alert and stops there.
     */
    private void deleteAllCards() {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        DeletePaymentCards deletePaymentCards = new DeletePaymentCards(new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();
                if (Success) {
                    // Starts the two-step pin entry; a new pin is asked for only after the cards
                    // were removed.
                    checkPin();
                } else {
                    activity.showAlert(getResources().getText(R.string.settings_passcode_reset).toString(),
                            getResources().getText(R.string.settings_reset_cards_error).toString(),
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Opens the first pin screen; its callback stores the entry and opens the confirmation screen.
     */
    private void checkPin() {
        PinFragment fragment = PinFragment.newInstance(new PinFragment.onPinEventListener() {
            @Override
            public void onPin(String p_pin) {
                // Saved so checkPinAgain can compare the second entry with it.
                newpin = p_pin;
                checkPinAgain();
            }
        });
        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, fragment, true);
    }

    private void checkPinAgain() {
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        PinAgainFragment fragment = PinAgainFragment.newInstance(new PinAgainFragment.onPinAgainEventListener() {
            @Override
            public void onPinAgain(String p_pin) {
                // On a match the pin is saved, a success toast is shown and the host is told to
                // refresh, the same callback a language change uses.
                if (newpin.equals(p_pin)) {
                    SettingsUtil.getInstance().getUser().setPin(p_pin);
                    SettingsUtil.getInstance().Save();
                    Toast.makeText(DalsarioWorld.getInstance().getApplicationContext(), getResources().getText(R.string.settings_reset_cards_done).toString(), Toast.LENGTH_LONG).show();
                    if (m_language_change_listener != null) {
                        m_language_change_listener.onLanguageChange();
                    }
                } else {
                    activity.showAlert(activity.getResources().getString(R.string.pin_title), activity.getResources().getString(R.string.pin_check_error), null);
                    // On a mismatch the back stack is popped twice and checkPin runs again, so the
                    // user enters both pins from the start.
                    activity.getSupportFragmentManager().popBackStack();
                    activity.getSupportFragmentManager().popBackStack();
                    checkPin();
                }
            }
        });
        activity.addFragmentToActivity(R.id.container, fragment, true);
    }

    public interface OnLanguageChangeListener {
        void onLanguageChange();
    }

    /**
     * Drops listeners and references when the view goes away; the getView() null checks in the
     * server callbacks keep late answers from reaching these nulled fields and lists.
     */
    public void onDestroyView() {
        super.onDestroyView();
        text_camera = null;
        text_notification = null;
        text_email = null;
        text_sms = null;
        text_language = null;

        switch_notification = null;
        switch_email = null;
        switch_sms = null;

        // Listeners are removed before each row reference is cleared, while the field still points
        // at the view.
        about.setOnClickListener(null);
        about = null;
        camera.setOnClickListener(null);
        camera = null;
        notification.setOnClickListener(null);
        notification = null;
        email.setOnClickListener(null);
        email = null;
        sms.setOnClickListener(null);
        sms = null;
        language.setOnClickListener(null);
        language = null;
        password.setOnClickListener(null);
        password = null;

        // The lists become null here and are created again in the next onCreateView.
        m_languages.clear();
        m_languages = null;
        m_languages_string = null;
        m_cameras.clear();
        m_cameras = null;
        m_cameras_string = null;
    }
}
