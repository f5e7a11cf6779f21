/*
 * Fills rows for the user's cards with an image, title, description and number. It reports two
 * kinds of tap to one listener: delete-icon taps with the action "delete", and taps on the whole
 * row through onItemClick. The delete icon is hidden at position 0, so only rows after the first
 * offer deletion. Because rows are recycled, each bind resets the visibility, text and click
 * handlers.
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
import com.dalsario.zorluworld.models.ZwCardItemModel;

import java.util.ArrayList;

public class ZwCardsAdapter extends ArrayAdapter<ZwCardItemModel> {
    /**
     * onClick is used for the delete icon and onItemClick for a tap anywhere else on the row.
     */
    public interface onClickListener {
        void onClick(int pos, String action);
        void onItemClick(int pos);
    }
    /**
     * Stays null until setClickListener is called; taps made before then do nothing.
     */
    private onClickListener m_listener;

    public ZwCardsAdapter(Context p_context, ArrayList<ZwCardItemModel> p_items) {
        super(p_context, 0, p_items);
    }

    public void setClickListener(onClickListener p_listener) {
        this.m_listener = p_listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZwCardItemModel _item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_zw_card_item , parent, false);
        }

        ImageView image = (ImageView)convertView.findViewById(R.id.cardImage);
        Picasso.with(getContext()).load(_item.getImagePath()).into(image);

        TextView title = (TextView)convertView.findViewById(R.id.titleTxt);
        TextView cardNo = (TextView)convertView.findViewById(R.id.noTxt);
        TextView desc = (TextView)convertView.findViewById(R.id.descTxt);
        ImageView deleteCard = (ImageView) convertView.findViewById(R.id.deleteCard);
        // The first card cannot be deleted.
        if (position == 0) {
            deleteCard.setVisibility(View.GONE);
        } else {
            deleteCard.setVisibility(View.VISIBLE);
        }
        deleteCard.setClickable(true);
        deleteCard.setFocusable(true);
        // The handler captures the position of this bind; row 0 gets one too, but its icon is GONE
        // and cannot be tapped.
        deleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.onClick(position, "delete");
                }
            }
        });

        title.setText(_item.getTitle());
        desc.setText(_item.getDescription());
        // A null card number throws here; an empty one clears the text a recycled row still has.
        if (!_item.getCardNumber().equals("")) {
            cardNo.setText(_item.getCardNumber());
        } else {
            cardNo.setText("");
        }
        // The whole row is made clickable, so a tap outside the delete icon goes to onItemClick
        // with this row's position.
        convertView.setClickable(true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.onItemClick(position);
                }
            }
        });

        // INVISIBLE keeps the title's space, so row heights stay the same.
        if (!_item.getShowTitle()) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
