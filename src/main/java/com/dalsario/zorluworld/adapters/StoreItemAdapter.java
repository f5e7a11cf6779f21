/*
 * Shows stores as rows with a logo loaded by Picasso from the item's logo path and the store
 * title, reusing recycled rows.
 */
package com.dalsario.zorluworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.models.StoreItemModel;

import java.util.ArrayList;

public class StoreItemAdapter extends ArrayAdapter<StoreItemModel> {
    public StoreItemAdapter(Context p_context, ArrayList<StoreItemModel> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItemModel _item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_store_item, parent, false);
        }

        ImageView storeImage = (ImageView)convertView.findViewById(R.id.storeImage);
        // The logo loads in the background; a row that is reused before the load finishes gets the
        // newer request.
        Picasso.with(getContext()).load(_item.getLogoPath()).into(storeImage);

        TextView storeNameTxt = (TextView)convertView.findViewById(R.id.storeNameTxt);
        storeNameTxt.setText(_item.getTitle());

        return convertView;
    }
}
