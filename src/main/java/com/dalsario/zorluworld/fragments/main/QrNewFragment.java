/*
 * Scans QR codes with a ZXing camera view and opens the app screen the server maps each code to,
 * keeping a flash setting across recreation. onCreateView builds the scanner view in code, limits
 * it to QR codes, adds it to the content frame and shows a progress indicator for a fixed delay.
 * onResume starts the camera when permission is held, or requests it at most once per cycle
 * tracked by didAskPermission; onPause stops the camera. Each decoded result goes through
 * handleResult to QrFirstRequest. The read type in a successful reply picks the screen to push and
 * the current_item value; a failed reply shows the server's message and resumes the preview after
 * the alert.
 */
package com.dalsario.zorluworld.fragments.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.QrFirstRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.QrFirstModel;
import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrNewFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    /**
     * Bundle key under which the flash choice survives recreation.
     */
    private static final String FLASH_STATE = "FLASH_STATE";

    private ZXingScannerView mScannerView;
    /**
     * The flash state the user chose. It is restored from saved state and applied again each time
     * accessGranted starts the camera.
     */
    private boolean mFlash = false;

    private Button toggleFlashButton;

    /**
     * Set once the permission request has been made. After that, onResume doesn't ask again, and
     * the resume that follows the prompt doesn't start the camera (the answer's accessGranted has
     * started it); that resume clears the flag, so later resumes start the camera onPause stopped.
     */
    public boolean didAskPermission = false;

    /**
     * Registers the new fragment in the current activity's clear list. The arguments bundle stays
     * empty.
     */
    public static QrNewFragment newInstance() {
        QrNewFragment fragment = new QrNewFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DalsarioWorld.getInstance().getActivity().getSupportActionBar()
                .setTitle(getResources().getString(R.string.qr_title));

        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setDefaultActionBar();

        activity.SendTracker("QrFragment");

        // The indicator stays up for a fixed 1500 ms, regardless of when the camera actually
        // starts.
        activity.startProgress();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.stopProgress();
            }
        }, 1500);

        View view = inflater.inflate(R.layout.fragment_qr_new, container, false);

        ViewGroup contentFrame = (ViewGroup) view.findViewById(R.id.content_frame);
        // Created in code with the activity as context and added to content_frame, so each created
        // view gets its own scanner view.
        mScannerView = new ZXingScannerView(getActivity());

        // With only QR_CODE listed, other barcode types are not decoded.
        List<BarcodeFormat> barcodeFormats = new ArrayList<>();
        barcodeFormats.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(barcodeFormats);

        contentFrame.addView(mScannerView);

        // Only the saved flash choice is restored here. It takes effect when accessGranted starts
        // the camera.
        if (savedInstanceState != null)
            mFlash = savedInstanceState.getBoolean(FLASH_STATE, false);

        toggleFlashButton = (Button) view.findViewById(R.id.toggleFlashButton);
        toggleFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        return view;
    }

    /**
     * Sends the decoded text as the id. The progress indicator covers the round trip and is
     * stopped first thing in the reply handler.
     */
    private void openDeals(final String p_id) {
        final MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();

        activity.startProgress();

        new QrFirstRequest(activity, p_id, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean success, int code, String data, String message) {
                activity.stopProgress();
                // The screen was left before the answer: nothing more to show or open.
                if (!isAdded()) return;

                if (success) {
                    QrFirstModel qrFirstModel = QrFirstModel.fromJson(data);
                    // p_id is passed along because the Redemption screen is built from the scanned
                    // id, not from the reply.
                    qrSegmentAction(qrFirstModel, p_id);
                } else {
                    activity.showAlert(
                            getResources().getString(R.string.warning)
                            , message
                            , new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onAny(MaterialDialog dialog) {
                                    // onAny runs for whichever dialog button is pressed.
                                    super.onAny(dialog);

                                    // Passes this fragment as the result handler again so the
                                    // preview can deliver the next result; dismissing the alert
                                    // therefore scans again.
                                    mScannerView.resumeCameraPreview(QrNewFragment.this);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Checks the read type against fixed strings in a chain of separate ifs. Each match pushes its
     * screen with addFragmentToActivity and, in most branches, records a section number in
     * current_item. A type that matches nothing opens no screen, and no new result is delivered
     * until the preview is resumed.
     */
    private void qrSegmentAction(QrFirstModel model, final String p_id) {
        final MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();
        String qrType = model.getQrReadType();

        if (qrType.equals("Redemption")) {
            activity.addFragmentToActivity(R.id.container, DealChooseFragment.newInstance(p_id), true);
            // Redemption and PaymentCards both set current_item to -1 instead of a section number.
            activity.current_item = -1;
        }
        if (qrType.equals("Campaigns")) {
            activity.addFragmentToActivity(R.id.container, DealsFragment.newInstance(false), true);
            activity.current_item = 1;
        }
        if (qrType.equals("FixCampaigns")) {
            activity.addFragmentToActivity(R.id.container, DealsFragment.newInstance(true), true);
            activity.current_item = 2;
        }
        if (qrType.equals("PaymentCards")) {
            activity.addFragmentToActivity(R.id.container, CardsFragment.newInstance(), true);
            activity.current_item = -1;
        }
        if (qrType.equals("Cards")) {
            activity.addFragmentToActivity(R.id.container, ZwCardFragment.newInstance(), true);
            activity.current_item = 4;
        }
        // MessageBox goes through the navigation drawer handler with index 5, and current_item is
        // not set in this method.
        if (qrType.equals("MessageBox")) {
            activity.onNavigationDrawerItemSelected(5);
        }
        if (qrType.equals("EventsCalendar")) {
            activity.addFragmentToActivity(R.id.container, UpcomingEventsFragment.newInstance(), true);
            activity.current_item = 6;
        }
        if (qrType.equals("StoreList")) {
            activity.addFragmentToActivity(R.id.container, StoresFragment.newInstance(), true);
            activity.current_item = 7;
        }
        if (qrType.equals("History")) {
            activity.addFragmentToActivity(R.id.container, HistoryFragment.newInstance(), true);
            activity.current_item = 8;
        }
        if (qrType.equals("Profile")) {
            activity.addFragmentToActivity(R.id.container, ProfileFragment.newInstance(), true);
            activity.current_item = 9;
        }
        if (qrType.equals("Settings")) {
            // The settings screen's language-change callback is forwarded to the activity's
            // languageChanged.
            activity.addFragmentToActivity(R.id.container, SettingsFragment.newInstance(new SettingsFragment.OnLanguageChangeListener() {
                @Override
                public void onLanguageChange() {
                    activity.languageChanged();
                }
            }), true);
            activity.current_item = 10;
        }

        // Detail
        if (qrType.equals("CampaignDetail")) {
            // Detail types take the item id from the model's extra parameter. current_item gets
            // the parent section's number; for example, CampaignDetail uses 1, the same as
            // Campaigns.
            activity.addFragmentToActivity(R.id.container, DealDetailFragment.newInstance(model.getExtraParameter(), false), true);
            activity.current_item = 1;
        }
        if (qrType.equals("FixCampaignDetail")) {
            activity.addFragmentToActivity(R.id.container, DealDetailFragment.newInstance(model.getExtraParameter(), true), true);
            activity.current_item = 2;
        }
        if (qrType.equals("CardDetail")) {
            activity.addFragmentToActivity(R.id.container, ZwCardDetailFragment.newInstance(model.getExtraParameter()), true);
            activity.current_item = 4;
        }
        if (qrType.equals("StoreDetail")) {
            activity.addFragmentToActivity(R.id.container, StoreDetailFragment.newInstance(model.getExtraParameter()), true);
            activity.current_item = 7;
        }
    }

    /**
     * The denial case: the first resume without permission asks and sets the flag. If the user
     * refuses, permission stays missing and the flag stays set, so later resumes neither ask again
     * nor start the camera.
     */
    @Override
    public void onResume() {
        super.onResume();

        MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        {
            if ( ! didAskPermission )
                accessGranted();
            didAskPermission = false;
        }
        else
        {
            if ( ! didAskPermission )
            {
                // The activity holds this fragment through cameraNewFragment. The request code
                // identifies the camera request in the permission result.
                activity.cameraNewFragment = this;
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        MainActivity.MY_PERMISSIONS_REQUEST_CAMERA);
                didAskPermission = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FLASH_STATE, mFlash);
    }

    /**
     * Called by the scanner view for each decoded result. Its text becomes the id sent to the
     * server.
     */
    @Override
    public void handleResult(Result rawResult) {
        openDeals(rawResult.getText());
    }

    /**
     * Flips the choice and applies it to the live view at once. The saved state and accessGranted
     * both use the new value.
     */
    public void toggleFlash() {
        mFlash = !mFlash;
        mScannerView.setFlash(mFlash);
    }

    public void accessGranted() {
        if (mScannerView != null)
        {
            // The handler is set before the camera starts, so results from the new session reach
            // handleResult.
            mScannerView.setResultHandler(this);
            // The camera to open comes from the user object held by SettingsUtil. The flash choice
            // is applied after the camera starts.
            mScannerView.startCamera(SettingsUtil.getInstance().getUser().getCamera());
            mScannerView.setFlash(mFlash);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();

        // Stops the camera only while permission is held; without permission, this fragment never
        // started it.
        if (mScannerView != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                mScannerView.stopCamera();
            }
        }
    }
}
