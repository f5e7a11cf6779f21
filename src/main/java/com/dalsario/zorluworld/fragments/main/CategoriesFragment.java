/*
 * Shows a list of categories fetched from the server, reports the user's pick to the listener
 * given to newInstance, then pops itself off the back stack. Tapping a non-header row passes that
 * CategoryModel. The activity's select-all event passes null instead. The fragment joins the
 * activity's clear list when it is built and leaves it in onDestroy.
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
import com.dalsario.zorluworld.adapters.CategoriesAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Stores.GetCategoriestRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.MainActivity;
import com.dalsario.zorluworld.models.CategoryModel;

import java.util.ArrayList;

public class CategoriesFragment extends BaseFragment {

    private ListView list;
    private ArrayList<CategoryModel> data;

    /**
     * Set only through newInstance or setCategoryListener and not kept in the arguments, so a
     * fragment the system rebuilds has none; the null checks below then skip the callback.
     */
    private onCategoryEventListener m_category_listener;

    public interface onCategoryEventListener {
        public void onSelected(CategoryModel p_category);
    }

    public static CategoriesFragment newInstance(onCategoryEventListener p_category_listener) {
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setCategoryListener(p_category_listener);
        // Paired with removeFragmentToClearList in onDestroy, so each instance is registered for
        // exactly its own lifetime.
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCategoryListener(onCategoryEventListener p_category_listener) {
        m_category_listener = p_category_listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        DalsarioWorld.getInstance().getActivity().setActionBarWithBack();
        DalsarioWorld.getInstance().getActivity().SendTracker("CategoriesFragment");

        DalsarioWorld.getInstance().getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.categories_title));
        // Stays empty until the request succeeds; onCategorySelected looks rows up by position in
        // this list.
        data=new ArrayList<>();
        final MainActivity mainActivity=(MainActivity) DalsarioWorld.getInstance().getActivity();
        mainActivity.showAll();

        // Select-all reports null rather than a model, so a receiver must read null as no single
        // category chosen.
        mainActivity.setSelectAllCategoriesEventListener(new MainActivity.OnSelectAllCategoriestEventListener() {
            @Override
            public void onSelectAll() {
                mainActivity.hideMenu();
                if (m_category_listener != null)
                    m_category_listener.onSelected(null);
                // Pops only after the listener has run, so the receiver is called while this
                // screen is still on the stack.
                DalsarioWorld.getInstance().getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        list=(ListView)view.findViewById(R.id.categoriestList);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onCategorySelected(position);
            }
        });


        // The adapter is attached only on success; on failure the list stays empty and no error is
        // shown.
        new GetCategoriestRequest(new BaseRequest.onResponseListener() {
            @Override
            public void onResponse(Boolean Success, int Code, String Data) {
                if(Success){
                    // The same list object goes to the adapter below, so a tapped position in
                    // onCategorySelected finds the row that was shown.
                    data=CategoryModel.fromJson(Data);

                    list.setAdapter(new CategoriesAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
                }
            }
        });
        return view;
    }

    /**
     * Header rows are ignored: tapping one neither calls the listener, hides the menu nor closes
     * the screen.
     */
    private void onCategorySelected(int position) {
        CategoryModel category=data.get(position);
        final MainActivity mainActivity=(MainActivity) DalsarioWorld.getInstance().getActivity();
        if(!category.getIsHeader()) {
            mainActivity.hideMenu();
            if (m_category_listener != null)
                m_category_listener.onSelected(category);
            DalsarioWorld.getInstance().getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        final MainActivity mainActivity=(MainActivity) DalsarioWorld.getInstance().getActivity();
        // Hides the menu whenever the view goes away, including back navigation that picked
        // nothing.
        mainActivity.hideMenu();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the registration made in newInstance.
        DalsarioWorld.getInstance().getActivity().removeFragmentToClearList(this);
    }
}
