/*
 * Shows categories as a list that mixes section headers with plain items, using a different layout
 * for each kind. Because the two kinds need different layouts, it inflates a new view on every
 * call and does not reuse recycled rows.
 */
package com.dalsario.zorluworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.models.CategoryModel;

import java.util.ArrayList;

public class CategoriesAdapter extends ArrayAdapter<CategoryModel> {
    public CategoriesAdapter(Context p_context, ArrayList<CategoryModel> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryModel _item = getItem(position);
        View view;

        // convertView is ignored: a recycled row could be the other layout, so a new view is
        // inflated for each row.
        if (_item.getIsHeader()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_categories_header, parent, false);
            TextView category = (TextView)view.findViewById(R.id.headerTxt);
            category.setText(_item.getTitle());
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_categories_item, parent, false);
            TextView category = (TextView)view.findViewById(R.id.categoryTxt);
            category.setText(_item.getTitle());
        }

        return view;
    }
}
