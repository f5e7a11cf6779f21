/*
 * Shows each Codes entry as one row holding its country name, inflating a new row view on every
 * call without reusing recycled ones.
 */
package com.dalsario.zorluworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.models.Codes;

import java.util.ArrayList;

public class CodesAdapter extends ArrayAdapter<Codes> {
    public CodesAdapter(Context p_context, ArrayList<Codes> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Codes _item = getItem(position);
        View view;

        // convertView is never reused, so every bind inflates again.
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_codes_item, parent, false);
        TextView codesTxt = (TextView)view.findViewById(R.id.codesTxt);
        codesTxt.setText(_item.getCountryName());

        return view;
    }
}
