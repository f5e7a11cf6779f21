// Stand-in for Clans FloatingActionButton, as a round text button (the code sets its text, which no published version offers).
package com.github.clans.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FloatingActionButton extends TextView {
    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.rgb(218, 67, 54);
    private String labelText;
    private int buttonSize = SIZE_NORMAL;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        super.setBackgroundDrawable(null);
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setButtonSize(int size) {
        buttonSize = size;
        requestLayout();
    }

    /**
     * Colours the circle, not a rectangle behind it.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background instanceof ColorDrawable) setBackgroundColor(((ColorDrawable) background).getColor());
        else super.setBackgroundDrawable(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures a fixed 56 or 40 dp square and ignores the measure specs; the library's button
        // also adds room for its shadow.
        int size = (int) ((buttonSize == SIZE_MINI ? 40 : 56) * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
