package com.dalsario.zorluworld.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class BaseFragment extends Fragment{

    /**
     * Focusable in touch mode lets requestFocus succeed on a touch screen, so key events reach the
     * listener below while this view holds focus.
     */
    protected void disableBackButton(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // this is the override :)
                    return true;
                }

                // otherwise return false, this event should not be consumed
                return false;
            }
        } );
    }

    /**
     * Auto Scale the text size to fit the height of the view
     *
     * @param tv the view whose text is scaled
     */
    public static void autoScaleTextViewTextToHeight(TextView tv) {
        tv.getTextSize();

        float maxViewHeight = 0;

        float minViewHeight;
        Drawable tvBack = tv.getBackground();
        if (tvBack != null) {
            minViewHeight = tvBack.getIntrinsicHeight();
        } else {
            minViewHeight = 10;
        }

        // The space the text may fill is the view height less both paddings and 12 more pixels.
        // For example, a 100 px view with 8 px padding top and bottom gives 72. Before layout the
        // height is 0, so nothing is scaled.
        int heightMinusPadding = tv.getHeight()
                - (tv.getPaddingBottom() + tv.getPaddingTop()) - 12;
        maxViewHeight = heightMinusPadding;


        String text = tv.getText().toString();

        // blank text has no height and would never stop the loop below
        if (minViewHeight > 0 && maxViewHeight > 2 && text.trim().length() > 0) {

            Rect bounds = new Rect();

            // get height of text on screen
            // while the height still fits within the available view height
            // keep increasing the font size
            tv.getPaint().getTextBounds(text, 0, text.length(), bounds);

            // Sizes grow one unit at a time from 2. setTextSize(float) takes scaled pixels, while
            // the measured bounds are in pixels.
            float trySize = 1;
            while (bounds.height() < maxViewHeight) {
                trySize += 1;

                tv.setTextSize(trySize);

                tv.getPaint().getTextBounds(text, 0, text.length(), bounds);
            }
            // The loop ends only once the text reaches the limit, so the size drops one step. For
            // example, an overflow at 30 leaves 29.
            if (bounds.height() >= maxViewHeight) {
                // the text no longer fits in the view
                // use the last size which fits within the
                // available height
                tv.setTextSize(trySize - 1);
            }
        }
    }
}
