/*
 * Reads a code with the camera and opens the app screen that the server maps that code to.
 * onResume starts the scanner when camera permission is already held; otherwise it registers this
 * fragment with MainActivity and requests the permission. A scanned value stops the scanner and
 * goes to the server through QrFirstRequest. A successful reply is parsed into a QrFirstModel,
 * whose read type picks the screen to push into the container and the value stored in the
 * activity's current_item. A failed reply shows the server's message and restarts scanning once
 * the alert is dismissed.
 */
package com.dalsario.zorluworld.fragments.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Promotion.QrFirstRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.QrFirstModel;

import eu.livotov.labs.android.camview.ScannerLiveView;

public class QrFragment extends BaseFragment {

    /**
     * Bound in onCreateView. accessGranted and onDestroy skip it while it is null.
     */
    private ScannerLiveView scanner = null;
    private TextView camera_text;

    /**
     * Registers the new fragment in the current activity's clear list. The arguments bundle stays
     * empty.
     */
    public static QrFragment newInstance() {
        QrFragment fragment = new QrFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_qr, container, false);

        DalsarioWorld.getInstance().getActivity().getSupportActionBar()
                .setTitle(getResources().getString(R.string.qr_title));

        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setDefaultActionBar();

        activity.SendTracker("QrFragment");

        scanner = (ScannerLiveView) view.findViewById(R.id.scanner);
        camera_text = (TextView) view.findViewById(R.id.camera_text);
        camera_text.setText(getResources().getText(R.string.use_message).toString());

        // Only onCodeScanned acts; start, stop and error events are ignored.
        scanner.setScannerViewEventListener(new ScannerLiveView.ScannerViewEventListener() {
            @Override
            public void onScannerStarted(ScannerLiveView scanner) {

            }

            @Override
            public void onScannerStopped(ScannerLiveView scanner) {

            }

            @Override
            public void onScannerError(Throwable err) {

            }

            @Override
            public void onCodeScanned(String data) {
                // Stopping first means no further codes are reported while the request runs. On
                // failure, the alert's callback restarts the scanner; otherwise it stays stopped
                // until the next onResume.
                scanner.stopScanner();

                openDeals(data);
            }
        });
        scanner.setHudVisible(false);


        return view;
    }

    /**
     * Sends the scanned text as the id. The progress indicator covers the round trip and is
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
                    // p_id is passed along because the Redemption screen is built from the scanned
                    // id, not from the reply.
                    QrFirstModel qrFirstModel = QrFirstModel.fromJson(data);
                    qrSegmentAction(qrFirstModel, p_id);
                } else {
                    activity.showAlert(
                            getResources().getString(R.string.warning)
                            , message
                            , new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onAny(MaterialDialog dialog) {
                                    super.onAny(dialog);

                                    scanner.startScanner();
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Checks the read type against fixed strings in a chain of separate ifs. Each match pushes its
     * screen through addFragmentToActivity with true as the last argument, and most branches then
     * set current_item to the matching section number. A type that matches none of the strings
     * opens nothing and leaves the scanner stopped until the next resume.
     */
    private void qrSegmentAction(QrFirstModel model, final String p_id) {
        final MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();
        String qrType = model.getQrReadType();

        // Redemption opens the deal chooser for the scanned id and leaves current_item unchanged.
        if (qrType.equals("Redemption")) {
            activity.addFragmentToActivity(R.id.container, DealChooseFragment.newInstance(p_id), true);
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
            // PaymentCards sets current_item to -1 instead of a section number.
            activity.current_item = -1;
        }
        if (qrType.equals("Cards")) {
            activity.addFragmentToActivity(R.id.container, ZwCardFragment.newInstance(), true);
            activity.current_item = 4;
        }
        // MessageBox goes through the navigation drawer handler with index 5 instead of pushing a
        // fragment here, and current_item is not set in this method.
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
            // Detail types take the item id from the model's extra parameter and open that single
            // item. current_item is set to the parent section's number; for example,
            // CampaignDetail uses 1, the same as Campaigns.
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
     * Runs on every resume, so coming back to this screen restarts scanning. Without permission,
     * it asks again on each resume until permission is granted.
     */
    @Override
    public void onResume() {
        super.onResume();

        MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            accessGranted();
        } else {
            // The activity keeps this reference across the request. MY_PERMISSIONS_REQUEST_CAMERA
            // is the request code that the permission result carries back to the activity.
            activity.cameraFragment = this;

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    MainActivity.MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the scanner again.
        scanner.stopScanner();
    }

    /**
     * Public entry point that starts the scanner. It does nothing when no scanner view has been
     * bound.
     */
    public void accessGranted() {
        if (scanner != null)
            scanner.startScanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();

        // Stops the scanner only while permission is held; without permission, this fragment never
        // started it.
        if (scanner != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                scanner.stopScanner();
            }
        }
    }
}
