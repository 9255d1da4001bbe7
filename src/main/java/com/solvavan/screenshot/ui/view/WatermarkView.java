/*
 * RelativeLayout whose children, when added through addDraggableView, can be dragged with a
 * finger. Children sit at the bottom right, and dragListener moves a child by changing its right
 * and bottom margins. The down event records the raw pointer position and the current margins.
 * Each move sets the margins to those values plus the pointer's displacement, clamped so the child
 * stays inside the layout.
 */
package com.solvavan.screenshot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class WatermarkView extends RelativeLayout {

    /**
     * Raw screen coordinates are used, so the moving child does not shift the reference point.
     */
    public float touchStartX, touchStartY;
    public int rightMargin, bottomMargin;

    public View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LayoutParams params = (LayoutParams) v.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    rightMargin = params.rightMargin;
                    bottomMargin = params.bottomMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int maxWidth = getWidth() - v.getWidth();
                    int maxHeight = getHeight() - v.getHeight();
                    // Moving the finger left or up grows the margins. With rightMargin 10, a down
                    // event at x 200 and the finger now at x 150, the margin becomes 60, shifting
                    // the child 50 px left.
                    float rightM = rightMargin + touchStartX - event.getRawX();
                    float bottomM = bottomMargin + touchStartY - event.getRawY();
                    int margin = (int) rightM;
                    // Each margin is clamped between 0 and the layout size minus the child size,
                    // so the child cannot cross the bottom-right edges or leave past the top-left.
                    if (margin < 0) {
                        margin = 0;
                    }
                    if (margin > maxWidth) {
                        margin = maxWidth;
                    }
                    rightM = margin;
                    margin = (int) bottomM;
                    if (margin < 0) {
                        margin = 0;
                    }
                    if (margin > maxHeight) {
                        margin = maxHeight;
                    }
                    bottomM = margin;
                    params.setMargins(params.leftMargin, params.topMargin, (int) rightM, (int) bottomM);
                    v.setLayoutParams(params);
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the move events coming to this listener.
            return true;
        }
    };

    public WatermarkView(Context context) {
        super(context);
        initGravity();
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGravity();
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGravity();
    }

    public void addDraggableView(View v) {
        v.setOnTouchListener(dragListener);
        addView(v);
    }

    public final void initGravity() {
        // Right and bottom margins offset children from this corner, which is why dragging changes
        // those two margins.
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }
}
