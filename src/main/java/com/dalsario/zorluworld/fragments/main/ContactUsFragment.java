/*
 * Offers three contact actions: open a web page with ACTION_VIEW, place a phone call, or compose
 * an email through a chooser. The call button checks CALL_PHONE each time it is tapped. When the
 * permission is granted it calls at once; otherwise it stores the number on MainActivity.telNo and
 * requests the permission with the activity's request code. Like the other screens, it joins the
 * activity's clear list in newInstance and leaves it in onDestroy.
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
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;

public class ContactUsFragment extends BaseFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView.
     */
    private TextView web;
    private TextView tel;
    private TextView mail;

    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("ContactUsFragment");

        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.info_contact_us));

        web=(TextView) view.findViewById(R.id.btnWeb);
        web.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Uri uri = Uri.parse("http://www.contact.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        tel=(TextView) view.findViewById(R.id.btnTel);
        tel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                MainActivity activity = (MainActivity) DalsarioWorld.getInstance().getActivity();
                // Checked on each tap, since the permission can be granted or revoked between
                // taps.
                if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                {
                    // ACTION_CALL dials at once without a dialer confirmation, which is why
                    // CALL_PHONE is needed.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:5550100"));
                    startActivity(callIntent);
                }
                else
                {
                    // The number is stored on the activity before the request because the
                    // permission result is delivered to the activity passed to requestPermissions,
                    // not to this fragment.
                    activity.telNo = "5550100";
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MainActivity.MY_PERMISSIONS_REQUEST_PHONE);
                }
            }
        });

        mail=(TextView) view.findViewById(R.id.btnMail);
        mail.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes a String array, even for a single address.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@contact.example"});
                // Subject and body start empty for the user to fill in.
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");

                //need this to prompts email client only
                email.setType("message/rfc822");

                // The chooser asks each time, titled with contact_us_client, instead of using a
                // remembered default app.
                startActivity(Intent.createChooser(email, getResources().getText(R.string.contact_us_client)));
            }
        });

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        web=null;
        tel=null;
        mail=null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the registration made in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }


}
