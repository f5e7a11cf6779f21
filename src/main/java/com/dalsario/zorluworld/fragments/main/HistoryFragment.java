/*
 * Loads the user's payment history and lists it newest-first. Two tabs re-sort the same list, by
 * promotion title or back to date, and restyle themselves to mark the active one. Each sort
 * changes data in place and then builds a new adapter from it. This keeps list positions equal to
 * indexes in data, which is what onHistorySelected relies on to open the detail screen for the
 * tapped record's id.
 */
package com.dalsario.zorluworld.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.adapters.HistoryAdapter;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.dataaccess.Customer.GetPaymentHistoryRequest;
import com.dalsario.zorluworld.fragments.BaseFragment;
import com.dalsario.zorluworld.fragments.main.activities.BaseActivity;
import com.dalsario.zorluworld.models.HistoryItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HistoryFragment extends BaseFragment implements View.OnClickListener{
    private ListView list;
    /**
     * Null until the request succeeds. After that it is the single list that is sorted and shown.
     */
    private ArrayList<HistoryItemModel> data;

    /**
     * The selected tab has a dark background with white text, and the other a white background
     * with main3 text.
     */
    private LinearLayout sortByNameLayout, sortByDateLayout;
    private TextView sortByNameText, sortByDateText;


    public static HistoryFragment newInstance(){
        HistoryFragment fragment = new HistoryFragment();
        DalsarioWorld.getInstance().getActivity().addFragmentToClearList(fragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history, container, false);
        final BaseActivity activity = DalsarioWorld.getInstance().getActivity();
        activity.setDefaultActionBar();
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.menu_history));
        activity.SendTracker("HistoryFragment");


        sortByNameLayout = (LinearLayout) view.findViewById(R.id.sortByNameLayout);
        sortByDateLayout = (LinearLayout) view.findViewById(R.id.sortByDateLayout);
        sortByNameLayout.setOnClickListener(this);
        sortByDateLayout.setOnClickListener(this);
        sortByNameText = (TextView) view.findViewById(R.id.sortByNameText);
        sortByDateText = (TextView) view.findViewById(R.id.sortByDateText);

        // The start styling is exactly what the date case in onClick sets, which matches the
        // newest-first order of the first load.
        sortByNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_layout_white));
        sortByDateLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_layout_dark));
        sortByNameText.setTextColor(getResources().getColor(R.color.main3));
        sortByDateText.setTextColor(getResources().getColor(R.color.white));


        list = (ListView) view.findViewById(R.id.historyList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onHistorySelected(i);
            }
        });

        activity.startProgress();

        new GetPaymentHistoryRequest(new BaseRequest.onResponseWithMessageListener() {
            @Override
            public void onResponseWithMessage(Boolean Success, int Code, String Data, String Message) {
                activity.stopProgress();
                if (Success){
                    // Replaced by each successful response. The sort below runs before the adapter
                    // sees the list.
                    data = HistoryItemModel.fromJson(Data);

                    Collections.sort(data, new Comparator<HistoryItemModel>() {
                        @Override
                        public int compare(HistoryItemModel listItem, HistoryItemModel t1) {
                            // Comparing t1 to listItem reverses the natural order of getTranDate,
                            // giving descending order. For example, a record whose date compares
                            // greater comes before one whose date compares smaller.
                            return t1.getTranDate().compareTo(listItem.getTranDate());
                        }
                    });

                    // Nothing is shown until the request succeeds. A failed request leaves the
                    // list empty and data null.
                    list.setAdapter(new HistoryAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
                }
            }
        });


        return view;
    }

    private void onHistorySelected(int i){
        // The tapped position indexes data directly, because the adapter was built from data in
        // its current order.
        HistoryItemModel history = data.get(i);
        DalsarioWorld.getInstance().getActivity().addFragmentToActivity(R.id.container,HistoryDetailFragment.newInstance(history.getId()),true);
    }

    @Override
    public void onClick(View v) {
        // Until the history has arrived there is nothing to sort, and the date tab stays selected.
        if (data == null) return;
        switch (v.getId()){
            case R.id.sortByNameLayout:
                sortByNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_layout_dark));
                sortByDateLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_layout_white));
                sortByNameText.setTextColor(getResources().getColor(R.color.white));
                sortByDateText.setTextColor(getResources().getColor(R.color.main3));

                Collections.sort(data, new Comparator<HistoryItemModel>() {
                    @Override
                    public int compare(HistoryItemModel listItem, HistoryItemModel t1) {
                        // Ascending by the natural order of getPromotionTitle.
                        return listItem.getPromotionTitle().compareTo(t1.getPromotionTitle());
                    }
                });

                // A new adapter is set after the in-place sort, so the rows and onHistorySelected
                // use the same order.
                list.setAdapter(new HistoryAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
                break;

            case R.id.sortByDateLayout:
                // Restores the start styling and the same newest-first comparator used on first
                // load.
                sortByNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_layout_white));
                sortByDateLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_layout_dark));
                sortByNameText.setTextColor(getResources().getColor(R.color.main3));
                sortByDateText.setTextColor(getResources().getColor(R.color.white));

                Collections.sort(data, new Comparator<HistoryItemModel>() {
                    @Override
                    public int compare(HistoryItemModel listItem, HistoryItemModel t1) {
                        return t1.getTranDate().compareTo(listItem.getTranDate());
                    }
                });

                list.setAdapter(new HistoryAdapter(DalsarioWorld.getInstance().getApplicationContext(),data));
                break;
        }
    }
}
