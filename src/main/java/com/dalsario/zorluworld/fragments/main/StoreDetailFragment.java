/*
 * Shows the details of one store, fetched by the id passed to newInstance. newInstance puts the id
 * into the arguments, and onCreateView reads it back and requests the store. On success, setStore
 * fills the image, title, address, phone, email and web fields and wires their taps. A phone tap
 * places a call or asks for CALL_PHONE, an email tap opens a mail chooser, and a web tap opens the
 * address in a browser. The view field is shared with the request callback and is cleared in
 * onDestroyView, so an answer that arrives after the screen is gone fills nothing.
 */
package com.dalsario.zorluworld.fragments.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Stores.GetStoreRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.StoreModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StoreDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StoreDetailFragment extends BaseFragment {

    /**
     * Holds the inflated layout. It is set in onCreateView, read by setStore and by the request
     * callback, and set back to null in onDestroyView.
     */
    private View view;


    public static StoreDetailFragment newInstance(String p_store_id) {

        StoreDetailFragment fragment = new StoreDetailFragment();
        // Adds the fragment to the host activity's clear list. onDestroy removes it again, so the
        // two calls always come as a pair.
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        // The key "Id" must match the bundle.getString("Id") in onCreateView, or the request is
        // sent with a null id.
        args.putString("Id", p_store_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_store_detail, container, false);
        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("StoreDetailFragment");
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.store_title));
        Bundle bundle = getArguments();
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        // The callback stops the progress before it checks Success, so a failed request also hides
        // the indicator.
        activity.startProgress();
        new GetStoreRequest(bundle.getString("Id"), new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();
                // view is null once the screen was left before the answer.
                if(Success && view!=null){
                    setStore(StoreModel.fromJSON(Data));
                }
            }
        });
        return view;
    }

    private void setStore(StoreModel p_store){
        ImageView storeImage = (ImageView)view.findViewById(R.id.storeImage);
        Picasso.with(DalsarioWorld.getInstance().getActivity()).load(p_store.getImagePath()).into(storeImage);

        TextView title = (TextView)view.findViewById(R.id.titleTxt);
        title.setText(p_store.getTitle());
        TextView locationTxt = (TextView)view.findViewById(R.id.locationTxt);
        // The address joins Address1 and Address2 with a space and skips any part that is null or
        // the literal text "null". For example, "A" and "null" give "A", while null and "B" give "
        // B" with a leading space.
        String address = "";
        if(p_store.getAddress1()!=null && !p_store.getAddress1().equals("null")){
            address += p_store.getAddress1();
        }
        if(p_store.getAddress2()!=null && !p_store.getAddress2().equals("null")){
            address += " " + p_store.getAddress2();
        }
        locationTxt.setText(address);
        final TextView phoneTxt = (TextView)view.findViewById(R.id.phoneTxt);
        phoneTxt.setText(p_store.getPhone());
        phoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a MainActivity, because the cast would fail on any
                // other activity type.
                MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+phoneTxt.getText()));
                    startActivity(callIntent);
                } else {
                    // When permission is missing, no call is placed here. The number is stored in
                    // the activity's telNo field before CALL_PHONE is requested under
                    // MainActivity's request code.
                    activity.telNo = phoneTxt.getText().toString();
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MainActivity.MY_PERMISSIONS_REQUEST_PHONE);
                }
            }
        });
        final TextView emailTxt = (TextView)view.findViewById(R.id.emailTxt);
        emailTxt.setText(p_store.getEmail());
        emailTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a send intent with the shown address as its only recipient and an empty
                // subject and body. The user then picks the app from the chooser.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTxt.getText().toString()});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                //need this to prompts email client only
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, getResources().getText(R.string.contact_us_client)));
            }
        });

        final TextView webTxt = (TextView)view.findViewById(R.id.webTxt);
        webTxt.setText(p_store.getWebSite());
        webTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String web = webTxt.getText().toString();
                if(!web.matches("(?i)https?://.*")){
                    web = "http://"+web;
                }

                Uri uri = Uri.parse(web);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing view here is what lets the pending request callback see that the screen is
        // gone.
        view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the clear-list registration made in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }

}
