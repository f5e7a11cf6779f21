/*
 * Fills a list row for each saved card with its image, name and masked number, plus edit, delete
 * and set-default buttons. Each button reports the row position and an action string to one
 * listener that a caller registers. Rows are recycled, so every bind resets the text, visibility
 * and click handlers.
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
import com.dalsario.zorluworld.models.CardItemModel;

import java.util.ArrayList;

public class CardsAdapter extends ArrayAdapter<CardItemModel> {
    /**
     * action is one of "edit", "delete" or "default", depending on which button was tapped.
     */
    public interface onClickListener {
        void onClick(int pos, String action);
    }
    /**
     * Stays null until setClickListener is called; taps made before then are dropped.
     */
    private onClickListener m_listener;

    public CardsAdapter(Context p_context, ArrayList<CardItemModel> p_items) {
        super(p_context, 0, p_items);
    }

    public void setClickListener(onClickListener p_listener) {
        this.m_listener = p_listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CardItemModel _item = getItem(position);
        // A recycled row is reused and only inflated when none is given, so every field below has
        // to be set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_card_item, parent, false);
        }

        ImageView image = (ImageView)convertView.findViewById(R.id.cardImage);
        // Picasso loads the image in the background, and a later load into the same view replaces
        // any pending one.
        Picasso.with(getContext()).load(_item.getImagePath()).into(image);

        TextView title = (TextView)convertView.findViewById(R.id.nameTxt);
        TextView no = (TextView)convertView.findViewById(R.id.noTxt);
        title.setText(_item.getCardName());
        // INVISIBLE keeps the title's space, so rows with and without a title stay the same
        // height.
        if (!_item.getShowTitle()) {
            title.setVisibility(View.INVISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        // Only the stored digits follow a fixed masked prefix. For example "1234" shows as "0000
        // 0000 0000 1234"; null or empty clears any text left on a recycled row.
        if (_item.getCardNumber() != null && !_item.getCardNumber().equals("")) {
            no.setText("0000 0000 0000 " + _item.getCardNumber());
        } else {
            no.setText("");
        }
        ImageView editBtn = (ImageView)convertView.findViewById(R.id.editBtn);
        editBtn.setClickable(true);
        editBtn.setFocusable(true);
        // New listeners are made on each bind so that they capture the current position, not the
        // position the recycled row had before.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.onClick(position, "edit");
                }
            }
        });

        ImageView deleteBtn = (ImageView)convertView.findViewById(R.id.deleteBtn);
        deleteBtn.setClickable(true);
        deleteBtn.setFocusable(true);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.onClick(position, "delete");
                }
            }
        });

        ImageView defaultBtn = (ImageView)convertView.findViewById(R.id.defaultBtn);
        defaultBtn.setClickable(true);
        defaultBtn.setFocusable(true);
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.onClick(position, "default");
                }
            }
        });

        // The card that is already the default hides its set-default button, and GONE also removes
        // its space.
        if (_item.getIsDefault()) {
            defaultBtn.setVisibility(View.GONE);
        } else {
            defaultBtn.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
