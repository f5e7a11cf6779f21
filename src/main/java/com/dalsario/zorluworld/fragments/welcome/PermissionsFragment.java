/*
 * Builds the consent screen with three toggles for the user agreement, KVKK and communication, and
 * reports their states to a caller-supplied listener when Accept is pressed. Each toggle's change
 * listener rewrites the on/off text of its paired notification label. The user agreement and KVKK
 * toggles are meant to change through the screens that showTerms and showKvkk add to the
 * activity's container: those screens report back a status, which is applied to the toggle after a
 * short delay. Accept checks the user agreement first, then KVKK, and only passes the states to
 * the listener when both are on.
 */
package com.dalsario.zorluworld.fragments.welcome;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.TermsFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;

/**
 * İzinler sonrası kullanıcının bilgilendirilmesi ve
 * ilgili bilgilerin kabul edilirlik bilgilerinin parent fragment'tan alınması için kullanılmaktadır.
 */
public class PermissionsFragment extends BaseFragment {

    /**
     * Toggle fields are read by the Accept handler and written by the delayed callbacks in
     * showTerms and showKvkk, so they must be assigned in onCreateView before either path can run.
     */
    private ToggleButton useragreement_switch;
    private ToggleButton kvkk_switch;
    private ToggleButton communication_switch;

    /**
     * Labels paired one-to-one with the toggles; only the toggles' change listeners write their
     * text.
     */
    private TextView userAgreement_notification;
    private TextView kvkk_notification;
    private TextView communication_notification;

    /**
     * Receives the three states on a successful Accept; null means Accept validates but reports
     * nothing.
     */
    private onPermissionEventListener m_permissions_listener;

    /**
     * Yeni Instance'ı döndüren statik metot. Dışarıdan event listener'ın set edilmesi/geçilmesi için kullanılır.
     * @param p_permissions_listener event listener
     * @return Fragment sınıfının instance'ını döner
     */
    public static PermissionsFragment newInstance(onPermissionEventListener p_permissions_listener) {
        PermissionsFragment fragment = new PermissionsFragment();
        // The listener is kept only in this field, not in the arguments Bundle, so an instance
        // built any other way has it null.
        fragment.m_permissions_listener = p_permissions_listener;
        return fragment;
    }

    /**
     * Layout açıldığında/çizildiğinde çalışan metot.
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return view nesnesini döner
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permissions, container, false);

        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();

        //Activity info
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.getSupportActionBar().setTitle(R.string.permission_title);
        activity.getSupportActionBar().show();
        activity.setActionBarWithBack();
        activity.SendTracker("PermissionsFragment");

        //User agreement field properties
        TextView userAgreement_text = (TextView) view.findViewById(R.id.userAgreement_text);
        // OR-ing the flag keeps the paint flags the TextView already has and adds underlining.
        userAgreement_text.setPaintFlags(userAgreement_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        userAgreement_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTerms();
            }
        });

        //KVKK field properties
        TextView kvkk_text = (TextView) view.findViewById(R.id.kvkk_text);
        kvkk_text.setPaintFlags(kvkk_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        kvkk_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKvkk();
            }
        });

        // These lookups must come before the toggles' listeners can fire, because each listener
        // writes straight into its label.
        userAgreement_notification = (TextView) view.findViewById(R.id.userAgreement_notification);
        kvkk_notification = (TextView) view.findViewById(R.id.kvkk_notification);
        communication_notification = (TextView) view.findViewById(R.id.communication_notification);

        //User agreement switch properties
        useragreement_switch = (ToggleButton) view.findViewById(R.id.userAgreement_switch);
        // CompoundButton calls this only when the checked state really changes, so the label keeps
        // its layout text until the first change.
        useragreement_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    userAgreement_notification.setText(getResources().getText(R.string.settings_notifications_off));
                } else {
                    userAgreement_notification.setText(getResources().getText(R.string.settings_notifications_on));
                }
            }
        });

        //KVKK switch properties
        kvkk_switch = (ToggleButton) view.findViewById(R.id.kvkk_switch);
        // A ToggleButton click also flips its own state, so this tap flips it back and opens the
        // KVKK screen. The state changes only with the status the KVKK screen reports.
        kvkk_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kvkk_switch.setChecked(!kvkk_switch.isChecked());
                showKvkk();
            }
        });
        // Also runs when showKvkk's delayed callback calls setChecked with a new value, which is
        // how the KVKK label follows the KVKK screen's result.
        kvkk_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    kvkk_notification.setText(getResources().getText(R.string.settings_notifications_off));
                } else {
                    kvkk_notification.setText(getResources().getText(R.string.settings_notifications_on));
                }
            }
        });

        //Communication switch properties
        communication_switch = (ToggleButton) view.findViewById(R.id.communication_switch);
        // Communication is never checked by Accept, so its state is passed on whether it is on or
        // off.
        communication_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    communication_notification.setText(getResources().getText(R.string.settings_notifications_off));
                } else {
                    communication_notification.setText(getResources().getText(R.string.settings_notifications_on));
                }
            }
        });

        //Accept button properties
        Button accept = (Button) view.findViewById(R.id.acceptBtn);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User agreement is checked before KVKK, so with both off only the user agreement
                // warning shows; turning it on and pressing again brings the KVKK warning.
                if (!useragreement_switch.isChecked()) {
                    // With autoDismiss(false) the library does not close the dialog on a button
                    // press, so the positive callback has to dismiss it itself.
                    new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
                            .title(getResources().getText(R.string.warning))
                            .content(getResources().getText(R.string.permission_useraggreement_validation))
                            .autoDismiss(false)
                            .positiveText(getResources().getText(R.string.permission_button))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show();
                } else if (!kvkk_switch.isChecked()) {
                    new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
                            .title(getResources().getText(R.string.warning))
                            .content(getResources().getText(R.string.permission_kvkk_validation))
                            .autoDismiss(false)
                            .positiveText(getResources().getText(R.string.permission_button))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    dialog.dismiss();
                                    // After closing the warning, the KVKK screen is opened
                                    // directly so the user can accept it there.
                                    showKvkk();
                                }
                            })
                            .build()
                            .show();
                } else {
                    // Reaching this branch means both earlier checks passed, so the first two
                    // arguments are always true; for example, with communication off the call is
                    // onPermissionAccept(true, true, false).
                    if (m_permissions_listener != null) {
                        m_permissions_listener.onPermissionAccept(useragreement_switch.isChecked(), kvkk_switch.isChecked(), communication_switch.isChecked());
                    }
                }
            }
        });

        return view;
    }

    /**
     * Kullanıcı anlaşması alanının açılmasını sağlayan metot.
     */
    private void showTerms() {
        //User Agreement Switch True Callback (TermsFragment)
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        // Adds the terms screen over this one in the activity's container; when it reports a
        // status, the user agreement toggle is set to it, which in turn updates its label through
        // the change listener.
        activity.addFragmentToActivity(R.id.container,
                TermsFragment.newInstance(true, new TermsFragment.onTermsEventListener() {
                    @Override
                    public void onTerms(final boolean status) {
                        // The toggle is set 300 ms later on a Handler bound to the looper of the
                        // thread that makes it, instead of at once inside the callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                useragreement_switch.setChecked(status);
                            }
                        }, 300);
                    }
                }));
    }

    /**
     * KVKK alanının açılmasını sağlayan metot.
     */
    private void showKvkk() {
        //KVKK Switch True Callback
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.addFragmentToActivity(R.id.container,
                KvkkFragment.newInstance(true, new KvkkFragment.onKvkkEventListener() {
                    @Override
                    public void onKvkk(final boolean status) {
                        // The KVKK screen is popped off the fragment back stack first, then the
                        // toggle is set 300 ms later the same way as in showTerms.
                        PermissionsFragment.this.getFragmentManager().popBackStack();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                kvkk_switch.setChecked(status);
                            }
                        }, 300);
                    }
                }));
    }

    /**
     * Fragment yok edildiğinde çalışan metot.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the normal teardown, this fragment is passed to the activity's
        // removeFragmentToClearList.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }

    /**
     * Fragment parentı olan activity üzerinden silindiğinde çalışan metot.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Event listener interface'i
     */
    public interface onPermissionEventListener {
        /**
         * Values arrive boxed; from this class the first two are always true and the third is the
         * communication toggle's state.
         */
        public void onPermissionAccept(Boolean userAgreementAccepted, Boolean kvkkAccepted, Boolean communicationAccepted);
    }


}
