/*
 * Draws the palette as equal-width cells across the view and rings the checked one. A finger
 * lifted over a cell turns its x position into an index, which setCheckIndex stores, redraws and
 * reports; performClick then runs the normal click handling. checkIndex starts at 0, so the first
 * colour is checked until something is chosen.
 */
package com.solvavan.screenshot.ui.view.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of colour dots for the graffiti pen. A tap, or setCheckIndex, checks one dot and reports
 * its index and colour to the listener, the way ClickSeekView reports a width.
 */
public class PickerColorView extends View {
    public static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50,
            0xFF2196F3, 0xFF9C27B0, Color.WHITE, Color.BLACK};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int checkIndex;
    private OnPickerColorListener listener;

    public PickerColorView(Context context) {
        super(context);
    }

    public PickerColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPickerColorListener(OnPickerColorListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside the palette falls back to the first colour.
     */
    public void setCheckIndex(int index) {
        checkIndex = index >= 0 && index < COLORS.length ? index : 0;
        invalidate();
        if (listener != null) {
            listener.onPickerColor(checkIndex, COLORS[checkIndex]);
        }
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 800 and height 60 give cells 100 wide, radius min(100, 60) / 2 * 0.6 =
        // 18, and a ring of radius 24.3 with stroke 4.5, whose inner edge at 22.05 leaves a gap
        // around the dot.
        float cell = getWidth() / (float) COLORS.length;
        float cy = getHeight() / 2f;
        float radius = Math.min(cell, getHeight()) / 2f * 0.6f;
        for (int i = 0; i < COLORS.length; i++) {
            float cx = cell * i + cell / 2f;
            if (i == checkIndex) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius * 0.25f);
                paint.setColor(Color.GRAY);
                canvas.drawCircle(cx, cy, radius * 1.35f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Width is 0 before layout; the guard keeps the index division from running on a view with
        // no cells.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // With width 800, x = 250 gives 250 / 100 = 2, the yellow dot; an x past either edge
            // is clamped to 0 or 7.
            int index = (int) (event.getX() / (getWidth() / (float) COLORS.length));
            setCheckIndex(Math.max(0, Math.min(COLORS.length - 1, index)));
            performClick();
        }
        // Returning true for every event, including ACTION_DOWN, keeps the gesture coming to this
        // view so ACTION_UP arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnPickerColorListener {
        void onPickerColor(int index, int color);
    }
}
