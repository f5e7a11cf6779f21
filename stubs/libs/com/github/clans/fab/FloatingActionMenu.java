// Stand-in for Clans FloatingActionMenu: a column of labelled buttons above a toggle button, shown while open.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionMenu extends LinearLayout {
    private final FloatingActionButton menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new FloatingActionButton(context);
        menuButton.setText("+");
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) close(true);
                else open(true);
            }
        });
        addView(menuButton);
    }

    /**
     * Adds the button, with its label to its left, above the toggle button.
     */
    public void addMenuButton(FloatingActionButton button) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TextView label = new TextView(getContext());
        label.setText(button.getLabelText());
        label.setPadding(8, 4, 8, 4);
        row.addView(label);
        row.addView(button);
        row.setVisibility(opened ? VISIBLE : GONE);
        addView(row, getChildCount() - 1);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The animate flag is ignored and the buttons appear at once; the library animates them in
     * when it is true.
     */
    public void open(boolean animate) {
        setOpened(true);
    }

    public void close(boolean animate) {
        setOpened(false);
    }

    private void setOpened(boolean opened) {
        this.opened = opened;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) child.setVisibility(opened ? VISIBLE : GONE);
        }
    }
}
