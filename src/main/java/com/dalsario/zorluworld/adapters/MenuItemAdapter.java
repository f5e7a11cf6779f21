/*
 * Fills drawer menu rows with an icon and a label from each menu item, reusing recycled rows.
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
import com.dalsario.zorluworld.models.MenuItemModel;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter<MenuItemModel> {
    public MenuItemAdapter(Context p_context, ArrayList<MenuItemModel> p_items) {
        super(p_context, 0, p_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemModel _item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_drawer_item, parent, false);
        }

        ImageView navicon = (ImageView)convertView.findViewById(R.id.navicon);
        // getItemImage must return a drawable resource id, not a path or URL.
        navicon.setImageResource(_item.getItemImage());

        TextView menuTxt = (TextView)convertView.findViewById(R.id.menuTxt);
        menuTxt.setText(_item.getText());

        return convertView;
    }
}
