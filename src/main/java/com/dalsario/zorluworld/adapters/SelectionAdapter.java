/*
 * Shows selectable rows with a name and, on selected rows only, the ui_28 image, reusing recycled
 * rows.
 */
package com.dalsario.zorluworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsario.zorluworld.R;
import com.dalsario.zorluworld.models.SelectionModel;

import java.util.ArrayList;

public class SelectionAdapter extends ArrayAdapter<SelectionModel> {
    public SelectionAdapter(Context p_context, ArrayList<SelectionModel> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionModel _item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_selection_item, parent, false);
        }

        TextView name = (TextView)convertView.findViewById(R.id.nameTxt);
        name.setText(_item.getName());

        ImageView image = (ImageView)convertView.findViewById(R.id.image);
        // The image is cleared on rows that are not selected, so a recycled row does not keep the
        // mark from its last item.
        if (_item.getSelected()) {
            image.setImageResource(R.drawable.ui_28);
        } else {
            image.setImageDrawable(null);
        }

        return convertView;
    }
}
