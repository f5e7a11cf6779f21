/*
 * Shows a list of promotions and lets the user narrow it by category or by a title search, then
 * open one promotion's detail screen. The "Fixed" argument picks the screen title and is passed to
 * the unfiltered request and to the detail screen. getDeals chooses a request from
 * selected_category, and parseData puts the result into data and the list. showSearchItems filters
 * data on the device into searchData. The showData flag records which of the two lists backs the
 * adapter, and onDealSelected reads it to turn a tapped position into a deal. After an unfiltered
 * load, a pending "campaign" push deep link opens its promotion directly.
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
import com.dalsario.zorluworld.adapters.DealsAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetPromotionsByCategoryRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetPromotionsRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.CategoryModel;
import com.dalsario.zorluworld.models.DealItemModel;
import com.dalsario.zorluworld.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DealsFragment extends BaseFragment {
    private LinearLayout categories;
    private TextView search_text,category_text;
    private ImageView search_icon;
    private ListView list;

    /**
     * isFixed comes from the arguments in onCreateView. showData is true while the adapter shows
     * data and false while it shows searchData.
     */
    private boolean isFixed,showData;
    private ArrayList<DealItemModel> data;
    /**
     * Holds the result of the last successful search. It is read only while showData is false.
     */
    ArrayList<DealItemModel> searchData;
    /**
     * Null means no category filter, so getDeals fetches all promotions.
     */
    private CategoryModel selected_category;


    /**
     * Registers the fragment in the activity's clear list before returning it. The flag goes into
     * the arguments, where onCreateView reads it back as "Fixed".
     */
    public static DealsFragment newInstance(Boolean p_is_fixed){
        DealsFragment fragment = new DealsFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        args.putBoolean("Fixed",p_is_fixed);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);

        // Relies on the Bundle that newInstance sets. An instance created any other way has no
        // arguments here.
        isFixed = getArguments().getBoolean("Fixed");

        DalsarioWorld.getInstance().getActivity().setDefaultActionBar();
        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(isFixed ? R.string.menu_deals_fixed : R.string.menu_deals));
        DalsarioWorld.getInstance().getActivity().SendTracker("DealsFragment");

        data = new ArrayList<>();

        categories = (LinearLayout) view.findViewById(R.id.categoriesList);
        categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCategories();
            }
        });

        search_text = (TextView) view.findViewById(R.id.sTxt);
        search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });

        search_icon = (ImageView) view.findViewById(R.id.search_clear);
        // Hidden until a search result is showing. It is also the only way to clear a search short
        // of a new query.
        search_icon.setVisibility(View.INVISIBLE);
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string takes the length-below-three branch of showSearchItems, which
                // restores the full list.
                showSearchItems("");
            }
        });

        category_text = (TextView) view.findViewById(R.id.categoryTxt);
        // The field outlives the view, so a category chosen earlier is shown again when the view
        // is rebuilt.
        if (selected_category != null){
            category_text.setText(selected_category.getTitle());
        }

        list = (ListView) view.findViewById(R.id.dealsList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainActivity mainActivity = (MainActivity) DalsarioWorld.getInstance().getActivity();
                // When SettingsUtil.IsNoLogin is set, tapping a deal shows the activity's no-login
                // error instead of opening the detail.
                if (SettingsUtil.IsNoLogin){
                    mainActivity.NoLoginError();
                } else {
                    onDealSelected(i);
                }
            }
        });


        // Runs on every view creation, so a category stored by getCategories takes effect when
        // this screen's view is built again.
        getDeals();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DalsarioWorld.getInstance().getActivity().setTitle(getResources().getText(isFixed ? R.string.menu_deals_fixed : R.string.menu_deals));
    }

    private void getDeals(){
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.startProgress();
        // A reload discards any search, so the search label goes back to its default title.
        search_text.setText(R.string.search_deal_search_title);

        String selected_category_id = "";
        if (selected_category != null){selected_category_id = selected_category.getId();}

        // An empty id sends GetPromotionsRequest, which takes isFixed. Any other id sends
        // GetPromotionsByCategoryRequest, which takes only the category id.
        if (selected_category_id.equals("")){
            new GetPromotionsRequest(isFixed,new BaseRequest.onResponseWithMessageListener() {
                @Override
                public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                    // Progress is stopped before Success is checked, so it ends on failure too.
                    activity.stopProgress();
                    if (Success){
                        parseData(Data);

                        // Runs only after the list is filled. The flag is cleared before
                        // navigating so a later reload does not open the same promotion again.
                        // With a null deeplinkParam the flag is still cleared, but no detail
                        // opens.
                        if (SettingsUtil.didReceivePush && SettingsUtil.deeplinkHost.equals("campaign")){
                            SettingsUtil.didReceivePush = false;

                            if (SettingsUtil.deeplinkParam != null) {
                                DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, DealDetailFragment.newInstance(SettingsUtil.deeplinkParam,isFixed),true);
                            }
                        }


                    }
                }
            });
        } else {
            new GetPromotionsByCategoryRequest(selected_category_id,new BaseRequest.onResponseListener() {
                @Override
                public void onResponse(Boolean Success, int Code, String Data) {
                    activity.stopProgress();
                    if (Success){
                        parseData(Data);
                    }
                }
            });
        }
    }

    /**
     * data is replaced even when fromJson returns null; the adapter and showData change only on a
     * non-null result, and not once the view is gone (the screen was left before the answer).
     */
    private void parseData(String Data){
        data = DealItemModel.fromJson(Data);
        if (data != null && list != null){
            list.setAdapter(new DealsAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
            showData = true;
        }
    }

    /**
     * Opens the category picker and only stores its choice. Nothing reloads here; the label and
     * the request pick the choice up in onCreateView.
     */
    private void getCategories(){
        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, CategoriesFragment.newInstance(new CategoriesFragment.onCategoryEventListener() {
            @Override
            public void onSelected(CategoryModel category) {
                // A null choice clears the filter, so the next load is the unfiltered request.
                if (category != null){
                    selected_category = category;
                } else {
                    selected_category = null;
                }
            }
        }),true);
    }

    private void showSearch(){
        MaterialDialog md = new MaterialDialog.Builder(DalsarioWorld.getInstance().getActivity()).title(getResources().getText(R.string.search_search_title))
                .customView(R.layout.search_view, true)
                .positiveText(getResources().getText(R.string.search_search_title))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The text is trimmed, so surrounding spaces do not count toward the
                        // three-character minimum in showSearchItems.
                        EditText searchText = (EditText) dialog.getCustomView().findViewById(R.id.searchTxt);
                        showSearchItems(searchText.getText().toString().trim());
                    }
                }).build();
        md.show();
    }

    private void showSearchItems(String p_search){
        // Queries shorter than three characters restore the full list. For example, "ab" does the
        // same as the clear icon.
        if (p_search.length() >= 3){
            search_text.setText(p_search);

            searchData = new ArrayList<>();
            for (DealItemModel deal: data){
                // Pattern.quote makes the input literal, (?i) ignores case, and the leading and
                // trailing .* turn the whole-string match into a contains test. For example, "a.b"
                // matches only a real dot, and "sale" matches "Summer SALE".
                if (deal.getTitle().matches("(?i).*" + Pattern.quote(p_search) + ".*")){
                    searchData.add(deal);
                }
            }

            // When nothing matches, the adapter and showData stay as they were. The user sees an
            // alert, and the label and icon are reset.
            if (searchData.size() > 0){
                list.setAdapter(new DealsAdapter(DalsarioWorld.getInstance().getApplicationContext(),searchData));
                // Clearing the flag makes onDealSelected index searchData, which now backs the
                // list.
                showData = false;
                search_icon.setVisibility(View.VISIBLE);
            } else {
                DalsarioWorld.getInstance().getActivity().showAlert(getResources().getText(R.string.search_deal_search_title).toString(), getResources().getText(R.string.search_deals_not_loaded).toString(), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                });
                search_text.setText(R.string.search_deal_search_title);
                search_icon.setVisibility(View.INVISIBLE);
            }
        } else {
            search_text.setText(R.string.search_deal_search_title);

            // The adapter is rebuilt only when a search result was showing. If the full list is
            // already shown, it is left alone.
            if (!showData){
                list.setAdapter(new DealsAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
                showData = true;
            }
            search_icon.setVisibility(View.INVISIBLE);
        }
    }

    private void onDealSelected(int position){
        DealItemModel dealItem;
        // The position is relative to whichever list backs the adapter, so the flag must match the
        // last setAdapter call.
        if (showData){
            dealItem = data.get(position);
        } else {
            dealItem = searchData.get(position);
        }
        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container, DealDetailFragment.newInstance(dealItem.getId(),isFixed),true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting list to null makes parseData skip the adapter for a response that arrives after
        // the view is gone. selected_category is kept, so the choice survives.
        categories = null;
        search_text = null;
        list = null;
        data = null;
        search_icon = null;
    }
}
