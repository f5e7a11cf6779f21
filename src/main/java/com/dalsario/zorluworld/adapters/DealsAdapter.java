/*
 * Shows deals as rows with an image, a title and a short description, reusing recycled rows.
 * Images load through Glide at a fixed size and are cached on disk.
 */
package com.dalsario.zorluworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.models.DealItemModel;

import java.util.ArrayList;

public class DealsAdapter extends ArrayAdapter<DealItemModel> {
    public DealsAdapter(Context p_context, ArrayList<DealItemModel> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealItemModel _item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_deal_item, parent, false);
        }

        ImageView image = (ImageView)convertView.findViewById(R.id.image);
        // Glide resizes the image to 600 by 600 pixels, and ALL caches both the source and the
        // resized result on disk, so scrolling back does not fetch it again.
        Glide.with(getContext())
                .load(_item.getImagePath())
                .override(600, 600)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image);

        TextView title = (TextView)convertView.findViewById(R.id.titleTxt);
        TextView desc = (TextView)convertView.findViewById(R.id.descTxt);
        title.setText(_item.getTitle());
        // The short description is used here, not the full one.
        desc.setText(_item.getShortDescription());

        return convertView;
    }
}
