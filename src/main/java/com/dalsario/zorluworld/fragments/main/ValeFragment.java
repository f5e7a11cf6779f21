/*
 * Drives the Vale screen. It loads a static page, whose id depends on the language, and fills an
 * image, a title, two texts and a link to its terms. The user picks an exit door from a list
 * loaded from the server and shown in a SelectionFragment. The picked item is written into
 * exit_Selection_data, and onResume shows its name on doorSelect. callMyCar checks the typed
 * number and the door before it sends the call request, and shows the server's message in an
 * alert.
 */
package com.dalsario.zorluworld.fragments.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetExitSelectionRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetStaticPageRequest;
import com.dalsario.zorluworld.dataaccess.Customer.ValeCallMyCarRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.SelectionData;
import com.dalsario.zorluworld.models.SelectionModel;
import com.dalsario.zorluworld.models.StaticPageModel;
import com.dalsario.zorluworld.utils.SettingsUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ValeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ValeFragment extends BaseFragment {
    /**
     * These are the static page ids; onCreateView picks between the LIVE TR id and the LIVE EN id.
     */
    private static final String VALE_LIVE_ID_TR = "ea1f2efc-9737-48c4-ba23-a5e80118d622";
    private static final String VALE_LIVE_ID_EN = "03069062-60bd-4b6e-88b5-a5e9011699b9";
    private static final String VALE_TEST_ID_TR = "03c01095-6000-4527-9b65-a5e900eaa079";
    private static final String VALE_TEST_ID_EN = "d0f90fef-e77a-4a50-a8e9-a5e901161d6c";
    ImageView vale_image, info;
    View view;
    EditText numberText;
    TextView doorSelect, commentText1, commentText2, commentText3;
    Button call_button;
    /**
     * Holds the door list and the chosen door. It stays null until an exit selection request
     * succeeds, and callMyCar treats null as "no door chosen".
     */
    private SelectionData exit_Selection_data;
    MainActivity activity;
    StaticPageModel staticPageModel;

    public static ValeFragment newInstance() {
        ValeFragment fragment = new ValeFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vale, container, false);
        // The host must be a MainActivity, because the cast would fail on any other activity.
        activity = ((MainActivity) DalsarioWorld.getInstance().getActivity());

        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().SendTracker("ValeFragment");
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_vale));
        vale_image = (ImageView) view.findViewById(R.id.vale_image);
        info = (ImageView) view.findViewById(R.id.info_vale);
        commentText1 = (TextView) view.findViewById(R.id.commentText1);
        commentText2 = (TextView) view.findViewById(R.id.commentText2);
        commentText3 = (TextView) view.findViewById(R.id.commentText3);
        numberText = (EditText) view.findViewById(R.id.numberText);
        doorSelect = (TextView) view.findViewById(R.id.doorSelect);
        call_button = (Button) view.findViewById(R.id.call_button);
        call_button.setText(getResources().getString(R.string.VALE_CALL));
        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMyCar();
            }
        });

        String pageId = VALE_LIVE_ID_EN;
        // The language check ignores case. Any language other than "tr" gets the English page.
        if (SettingsUtil.getInstance().getLanguage().toLowerCase().equals("tr")) {
            pageId = VALE_LIVE_ID_TR;
        }

        // Get vale data from service
        getStaticPage(pageId);

        doorSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getExitSelection();
            }
        });


        return view;
    }

    public void getStaticPage(String pageId) {
        new GetStaticPageRequest(pageId, new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                // Stops the progress before checking Success, so the indicator is hidden on
                // failure as well.
                activity.stopProgress();

                if (Success) {
                    // Set vale data to views
                    staticPageModel = StaticPageModel.fromJson(Data);

                    Picasso.with(DalsarioWorld.getInstance().getApplicationContext()).load(staticPageModel.getImagePath()).into(vale_image);

                    commentText1.setText(staticPageModel.getTitle());
                    // Html.fromHtml turns the HTML into plain text, and the newlines are then
                    // removed, so each text shows as one run.
                    commentText2.setText(Html.fromHtml(staticPageModel.getShortDescription()).toString().replace("\n", ""));
                    commentText3.setText(Html.fromHtml(staticPageModel.getDescription()).toString().replace("\n", ""));

                    // This listener and the info listener are set only after a successful load.
                    // Before that, or after a failed load, tapping them does nothing.
                    commentText3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:08500000000"));
                                startActivity(callIntent);
                            } else {
                                // Without permission, no call is placed here. The number is stored
                                // in the activity's telNo field before CALL_PHONE is requested.
                                activity.telNo = "08500000000";
                                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, MainActivity.MY_PERMISSIONS_REQUEST_PHONE);
                            }
                        }
                    });

                    info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // staticPageModel is non-null here, because this listener exists only
                            // after a successful load.
                            DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, DealTermsFragment.newInstanceStatic(staticPageModel.getTerms()), true);
                        }
                    });
                }
            }
        });
    }

    public void getExitSelection() {
        activity.startProgress();
        new GetExitSelectionRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (Success) {
                    try {

                        // Data must be a JSON array. Anything else throws a JSONException, which
                        // is caught below, and no selection screen opens.
                        JSONArray array = new JSONArray(Data);
                        // Each successful request replaces exit_Selection_data, so an earlier door
                        // choice is dropped until the user picks again.
                        exit_Selection_data = SelectionData.fromJson(array.toString(), true);
                        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, SelectionFragment.newInstance(exit_Selection_data.getData(), true, new SelectionFragment.OnSelectionListener() {
                            @Override
                            public void onSelected(SelectionModel p_item) {
                                // Only updates the shared selection. The door name reaches
                                // doorSelect in onResume, not here.
                                exit_Selection_data.setItem(p_item);

                            }
                        }), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    private void callMyCar() {

        // Checks run in a fixed order: a typed number, then a loaded door list, then a chosen door
        // value. The first check that fails shows its alert, and nothing is sent.
        if (numberText.getText().toString().equals("")) {
            activity.showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.VALE_ALERT_ORDER), null);
        } else if (exit_Selection_data == null) {
            activity.showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.VALE_ALERT_DOOR), null);
        } else if (exit_Selection_data.getValue().equals("")) {
            activity.showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.VALE_ALERT_DOOR), null);
        } else {
            activity.startProgress();
            // Sends the chosen door's value and the number exactly as typed, without trimming.
            new ValeCallMyCarRequest(exit_Selection_data.getValue(), numberText.getText().toString(), new BaseRequest.onResponseWithMessageListener() {
                @Override
                public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                    activity.stopProgress();

                    // The alert appears whatever Success is and shows the server's message text.
                    activity.showAlert("Vale", Message, null);
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // doorSelect is null before the view exists, and exit_Selection_data is null before the
        // door list loads; both must be set before the name is shown.
        if (doorSelect != null && exit_Selection_data != null) {
            doorSelect.setText(exit_Selection_data.getName());
        }

    }
}
