/*
 * Shows the phone prefix list from the server, hands the chosen Codes entry to the listener given
 * to newInstance, then pops itself off the back stack. When the request succeeds, the entry whose
 * prefix is "90" is moved to the front, the ListView is found and wired, and a copy of the list in
 * the same order goes to the adapter. Because m_codes keeps that order, a tapped position maps to
 * the same entry. Nothing is shown when the request fails.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.adapters.CodesAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.System.GetPhoneProfixRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.Codes;

import java.util.ArrayList;
import java.util.List;

public class CodesFragment extends BaseFragment {

    private ListView list;
    /**
     * Null until the request succeeds; onCodesSelected indexes into it by row position.
     */
    private List<Codes> m_codes;

    private OnCodeEventListener m_event_listener;

    public interface OnCodeEventListener{
        public void onSelected(Codes p_code);
    }

    public static CodesFragment newInstance(OnCodeEventListener p_event_listener) {
        CodesFragment fragment = new CodesFragment();
        fragment.setCodeListener(p_event_listener);
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCodeListener(OnCodeEventListener p_event_listener){
        m_event_listener = p_event_listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_codes, container, false);
        BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setActionBarWithBack();
        activity.getSupportActionBar().setTitle(R.string.register_country_code);
        activity.SendTracker("CodesFragment");

        new GetPhoneProfixRequest(new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                if ( Success )
                {
                    m_codes = Codes.fromJson( Data );
                    // Move the "90" prefix to the top of the list
                    Codes _tr = null;
                    // Removes only the first matching entry and stops. Example: prefixes [1, 44,
                    // 90, 49] lose index 2 here and become [90, 1, 44, 49] after the insert below.
                    for ( int i=0;i<m_codes.size();i++) {
                        Codes _code = m_codes.get(i);
                        if ( _code.getPrefix().equals("90")) {
                            _tr = m_codes.remove(i);
                            break;
                        }
                    }
                    // Skipped when no entry has that prefix, which leaves the server's order
                    // unchanged.
                    if ( _tr != null )
                        m_codes.add(0,_tr);

                    // The ListView is looked up and wired only on success, so a failed request
                    // leaves the field null and no click handler set.
                    list = (ListView)view.findViewById( R.id.codesList );
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            onCodesSelected(position);
                        }
                    });
                    // The adapter gets its own ArrayList copy in the same order, so positions in
                    // the click handler still match m_codes.
                    ArrayList<Codes> data = new ArrayList<Codes>(m_codes.size());
                    data.addAll( m_codes );
                    list.setAdapter(new CodesAdapter(DalsarioWorld.getInstance().getApplicationContext(), data));
                }
            }
        });

        return view;
    }

    /**
     * Every row can be chosen; the entry is reported first, then the screen is popped.
     */
    private void onCodesSelected(int position) {
        Codes _code = m_codes.get(position);
        if ( m_event_listener != null )
            m_event_listener.onSelected( _code );
        DalsarioWorld.getInstance().getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the registration made in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
