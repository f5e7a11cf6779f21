/*
 * Shows history entries with a status icon, a promotion title and a description rendered from
 * HTML, reusing recycled rows.
 */
package com.dalsario.zorluworld.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.models.HistoryItemModel;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<HistoryItemModel> {
    public HistoryAdapter(Context p_context, ArrayList<HistoryItemModel> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemModel _item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_history_item, parent, false);
        }

        ImageView image = (ImageView)convertView.findViewById(R.id.image);
        // The status is compared without case, so "Approved" or "APPROVED" shows the approved
        // icon; any other value shows the other icon, and a null status throws.
        if (_item.getStatus().toLowerCase().equals("approved")) {
            image.setImageResource(R.drawable.approved);
        } else {
            image.setImageResource(R.drawable.nonapproved);
        }

        TextView title = (TextView)convertView.findViewById(R.id.titleTxt);
        TextView desc = (TextView)convertView.findViewById(R.id.descTxt);
        title.setText(_item.getPromotionTitle());
        // The description is parsed as HTML, so tags become styled text instead of showing
        // literally.
        desc.setText(Html.fromHtml(_item.getDescription()));

        return convertView;
    }
}
