/*
 * Lists stores and lets the user narrow the list by category and search by title. onCreateView
 * wires the views and calls getStores, which requests stores for the selected category and shows
 * them all. The search dialog passes its trimmed text to showSearchItems, which filters data into
 * searchData on the device. The showData flag records which of the two lists the adapter shows, so
 * onStoreSelected indexes the right one. The category picker only stores the choice in
 * selected_category; it takes effect the next time onCreateView runs, which shows the category
 * title and requests stores for its id.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.adapters.StoreItemAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Stores.GetStoreListRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.CategoryModel;
import com.dalsario.zorluworld.models.StoreItemModel;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StoresFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StoresFragment extends BaseFragment {
    private LinearLayout categories;
    private TextView search_text;
    private TextView category_text;
    private ListView list;
    /**
     * Holds the full list from the last successful request. Each response replaces it, and
     * onDestroyView clears it.
     */
    private ArrayList<StoreItemModel> data;
    /**
     * Survives view recreation because onDestroyView does not clear it, which lets onCreateView
     * restore the title and filter.
     */
    private CategoryModel selected_category;
    private ImageView search_icon;
    /**
     * Is true while the adapter shows data and false while it shows searchData. A tap position is
     * only meaningful for the list currently shown.
     */
    private boolean showData;
    /**
     * Holds the matches from the last search of three or more characters. It is rebuilt on each
     * such search.
     */
    ArrayList<StoreItemModel> searchData;

    public static StoresFragment newInstance() {
        StoresFragment fragment = new StoresFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().SendTracker("StoresFragment");
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.menu_stores));

        data = new ArrayList<>();

        categories = (LinearLayout)view.findViewById(R.id.categoriesList);
        categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCategories();
            }
        });

        search_text = (TextView)view.findViewById(R.id.searchTxt);
        search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });

        search_icon = (ImageView)view.findViewById(R.id.search_clear_store);
        // The clear icon stays hidden until a search has matches. Tapping it passes "", which is
        // shorter than three characters, so the full list comes back.
        search_icon.setVisibility(View.INVISIBLE);
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchItems("");
            }
        });

        category_text = (TextView)view.findViewById(R.id.categoryTxt);
        // Restores the chosen category's title when the view is built again after a category was
        // picked.
        if(selected_category!=null){
            category_text.setText(selected_category.getTitle());
        }

        list = (ListView) view.findViewById(R.id.storesList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                onStoreSelected(pos);
            }
        });

        getStores();

        return view;
    }

    private void getStores(){
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        search_text.setText(R.string.search_search_title);
        // When no category is selected, an empty id is sent.
        String selected_category_id = "";
        if(selected_category!=null){
            selected_category_id = selected_category.getId();
        }
        new GetStoreListRequest(selected_category_id, new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                activity.stopProgress();
                // list is null once the view is gone (the screen was left before the answer).
                if(Success && list!=null){
                    // Replacing data and setting showData to true here drops any earlier search
                    // result from the list.
                    data = StoreItemModel.fromJson(Data);
                    list.setAdapter(new StoreItemAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
                    showData = true;
                }
            }
        });
    }

    private void getCategories(){
        // Opens the category picker on the container and puts it on the back stack. Its callback
        // stores the choice but does not reload the stores.
        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container,CategoriesFragment.newInstance(new CategoriesFragment.onCategoryEventListener() {
            @Override
            public void onSelected(CategoryModel category) {
                if(category!=null) {
                    selected_category = category;
                }else{
                    selected_category = null;
                }
            }
        }),true);
    }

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
                        // Surrounding spaces are trimmed, so "  ab " counts as two characters and
                        // clears the search.
                        showSearchItems(searchText.getText().toString().trim());
                    }
                })
                .build()
                .show();
    }

    private void showSearchItems(String p_search){
        // Text shorter than three characters, including empty text, is treated as clearing the
        // search rather than as a query.
        if(p_search.length()>=3){
            search_text.setText(p_search);
            searchData = new ArrayList<>();
            for(StoreItemModel store : data){
                // Pattern.quote makes the text match literally, so "." or "(" are not read as
                // regex operators. The (?i) flag makes the match ignore case, so "cafe" matches
                // "Grand CAFE Bar".
                if(store.getTitle().matches("(?i).*"+Pattern.quote(p_search)+".*")){
                    searchData.add(store);
                }
            }
            // When nothing matches, the adapter and showData are left unchanged, so taps still
            // index the list that is shown.
            if(searchData.size()>0){
                list.setAdapter(new StoreItemAdapter(DalsarioWorld.getInstance().getApplicationContext(),searchData));
                showData = false;
                search_icon.setVisibility(View.VISIBLE);
            }else{
                DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.search_search_title).toString(), getResources().getText(R.string.search_selections_not_loaded).toString(), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        dialog.dismiss();
                    }
                });
                search_icon.setVisibility(View.INVISIBLE);
            }
        }else {
            search_text.setText(R.string.search_search_title);
            // The adapter is rebuilt only when search results are showing, to avoid a needless
            // reset when the full list is already on screen.
            if(!showData) {
                list.setAdapter(new StoreItemAdapter(DalsarioWorld.getInstance().getApplicationContext(), data));
                showData = true;
            }
            search_icon.setVisibility(View.INVISIBLE);
        }
    }

    private void onStoreSelected(int pos){
        StoreItemModel storeItem;
        // pos is an index into the list that the current adapter was built from.
        if(showData){
            storeItem = data.get(pos);
        }else {
            storeItem = searchData.get(pos);
        }
        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, StoreDetailFragment.newInstance(storeItem.getId()), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the references to the views; the request callback checks list for null before
        // touching it. selected_category and searchData are kept.
        categories = null;
        search_icon = null;
        search_text = null;
        list = null;
        data = null;
    }
}
