/*
 * Shows a tappable list of SelectionModel items, optionally sorted by name, and hands the tapped
 * item to a listener before popping itself off the back stack. The full list lives in data and
 * search matches in searchData. The showData flag records which of the two the ListView currently
 * shows, so a tap position is looked up in the right list. Lists of 15 or more items get a search
 * bar that opens a dialog; its query either filters the list or, if too short, restores the full
 * list.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.adapters.SelectionAdapter;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.models.SelectionModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

public class SelectionFragment extends BaseFragment {

    /**
     * Called with the tapped item just before the fragment pops the back stack.
     */
    public interface OnSelectionListener {
        public void onSelected(SelectionModel item);
    }

    /**
     * The list as given by the caller or restored from the arguments, never reordered here.
     */
    private ArrayList<SelectionModel> m_data;
    /**
     * Copy of m_data, sorted when sortData is set, which backs the unfiltered list.
     */
    private ArrayList<SelectionModel> data;
    /**
     * Matches from the latest search of three or more characters.
     */
    private ArrayList<SelectionModel> searchData;
    private LinearLayout search_list;
    private TextView search_text;
    private ListView list;
    private boolean sortData;
    /**
     * True while the adapter shows data, false while it shows searchData.
     */
    private boolean showData;
    private OnSelectionListener m_selection_listener;

    /**
     * The list, sort flag and listener are held in fields. The list (as JSON) and the sort flag
     * are also kept in the arguments, so a fragment the system recreates shows them again. The
     * listener can't be kept, so taps on a recreated fragment do nothing.
     */
    public static SelectionFragment newInstance(ArrayList<SelectionModel> p_data, boolean p_sort, OnSelectionListener p_selection_listener) {
        SelectionFragment fragment = new SelectionFragment();
        fragment.setData(p_data);
        fragment.setSort(p_sort);
        fragment.setSelectionListener(p_selection_listener);
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        args.putString("Data", new Gson().toJson(p_data));
        args.putBoolean("Sort", p_sort);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSort(boolean p_sort){
        sortData = p_sort;
    }

    private void setSelectionListener(OnSelectionListener p_selection_listener) {
        m_selection_listener = p_selection_listener;
    }

    private void setData(ArrayList<SelectionModel> p_data) {
        m_data = p_data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        // Recreated through the default constructor: the list and sort flag come from the arguments.
        if (m_data == null) {
            m_data = new Gson().fromJson(getArguments().getString("Data"), new TypeToken<ArrayList<SelectionModel>>(){}.getType());
            sortData = getArguments().getBoolean("Sort");
        }

        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("SelectionFragment");

        // The search bar is only offered for longer lists
        LinearLayout search_bar = (LinearLayout) view.findViewById(R.id.searchBar);
        // A 14-item list hides the search bar, while a 15-item list shows it.
        if(m_data.size() < 15)
            search_bar.setVisibility(View.GONE);

        search_list = (LinearLayout) view.findViewById(R.id.searchList);
        search_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearch();
            }
        });
        search_text = (TextView)view.findViewById(R.id.searchTxt);

        // ArrayList.clone is shallow, so sorting reorders only this copy while the item objects
        // stay shared with the caller.
        data = (ArrayList<SelectionModel>) m_data.clone();
        final Locale locale = new Locale("tr", "TR");
        if(sortData) {
            Collections.sort(data, new Comparator<SelectionModel>() {
                @Override
                public int compare(SelectionModel lhs, SelectionModel rhs) {
                    return lhs.getName().toLowerCase(locale).compareTo(rhs.getName().toLowerCase(locale));
                }
            });
        }
        searchData = new ArrayList();
        showData = true;

        list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(new SelectionAdapter(DalsarioWorld.getInstance().getApplicationContext(), data));
        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no listener, as on a recreated fragment, a tap does nothing and the
                // fragment stays open.
                if(m_selection_listener != null){
                    SelectionModel item;
                    // Position indexes whichever list the adapter was last given, as tracked by
                    // showData.
                    if(showData)
                        item = data.get(position);
                    else
                        item = searchData.get(position);

                    m_selection_listener.onSelected(item);
                    // Runs after the listener, so the listener sees the item while this fragment
                    // is still on the back stack.
                    DalsarioWorld.getInstance().getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        return view;
    }

    /**
     * Only the positive button triggers a search, with the typed text trimmed. Closing the dialog
     * any other way leaves the list unchanged.
     */
    private void showSearch(){
        new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity())
                .title(getResources().getText(R.string.search_search_title))
                .customView(R.layout.search_view, true)
                .positiveText(getResources().getText(R.string.search_search_title))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        EditText searchText = (EditText) dialog.getCustomView().findViewById(R.id.searchTxt);
                        showSearchItems(searchText.getText().toString().trim());
                    }
                }).build().show();
    }

    private void showSearchItems(String p_search){
        // Queries under three characters after trimming, including empty ones, reset the view
        // instead of filtering. For example, "an" restores the full list, while "ank" filters it.
        if(p_search.length() >= 3){
            search_text.setText(p_search);
            searchData = new ArrayList();
            // Each search filters the full sorted list, not the previous results, so searches do
            // not narrow each other.
            for (SelectionModel item : data){
                Locale locale = new Locale("tr","TR");
                // Both sides are lowercased with the Turkish locale, and Pattern.quote makes
                // characters such as "." or "(" match literally. In effect this is a substring
                // test: "Ankara" becomes "ankara", which matches ".*\Qkar\E.*" for the query
                // "kar".
                if(item.getName().toLowerCase(locale).matches("(?i).*" + Pattern.quote(p_search.toLowerCase(locale)) + ".*")){
                    searchData.add(item);
                }
            }
            // Only a non-empty result replaces the adapter. Otherwise an alert is shown and the
            // adapter is left as it was.
            if(searchData.size() > 0) {
                list.setAdapter(new SelectionAdapter(DalsarioWorld.getInstance().getApplicationContext(), searchData));
                showData = false;
            } else {
                DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.search_search_title).toString(),
                        getResources().getText(R.string.search_selections_not_loaded).toString(),
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                dialog.dismiss();
                            }
                        });
            }
        }
        else {
            search_text.setText("");
            // The adapter is rebuilt only when search results are on screen, since the full list
            // needs no reload.
            if(!showData){
                list.setAdapter(new SelectionAdapter(DalsarioWorld.getInstance().getApplicationContext(), data));
                showData = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry that newInstance added to the activity's clear list.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }

}
