/*
 * A close-target image placed in its own window below the middle of the screen. It records its
 * center in screen pixels so that callers can test whether a drag point falls within hitRadius of
 * it. positionAtBottom measures the view and fills the layout params and center; updatePosition
 * moves the window and recomputes the center. The added flag makes add and remove happen at most
 * once each per cycle.
 */
package com.solvavan.screenshot.recorder.view;

import app.res.DrawableIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import util.AppUtils;

public class FloatActionCloseView extends AppCompatImageView {

    public FloatActionCloseView(Context context) {
        this(context, null);
    }

    public FloatActionCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatActionCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(DrawableIds.ic_float_window_close);
        setVisibility(GONE);
    }

    /**
     * Converted from 70 dp to pixels once, when the view is built.
     */
    public int hitRadius = AppUtils.dpToPxInt(70.0F);
    public int centerX = 0;
    public int centerY = 0;
    public boolean added;

    public void positionAtBottom(WindowManager.LayoutParams params) {
        if (params != null) {
            measure(0, 0);
            // For a 1080 x 1920 screen and a view 120 px wide, x = 540-60 = 480 and y = 1920/3*2 =
            // 1280. The center is then 540 across and 1280 plus half the height down.
            params.x = getResources().getDisplayMetrics().widthPixels / 2 - getMeasuredWidth() / 2;
            params.y = getResources().getDisplayMetrics().heightPixels / 3 * 2;
            centerX = params.x + getMeasuredWidth() / 2;
            centerY = params.y + getMeasuredHeight() / 2;
        }
    }

    public void updatePosition(WindowManager wm, WindowManager.LayoutParams params) {
        if (added && params != null && wm != null) {
            wm.updateViewLayout(this, params);
            centerX = params.x + getMeasuredWidth() / 2;
            centerY = params.y + getMeasuredHeight() / 2;
        }
    }

    public void addToWindow(WindowManager wm, WindowManager.LayoutParams params) {
        // When wm is null, params are still positioned but added stays false, so a later call can
        // try again.
        if (!added && params != null) {
            positionAtBottom(params);
            if (wm != null) {
                wm.addView(this, params);
                added = true;
            }
        }
    }

    public void removeFromWindow(WindowManager wm) {
        if (added) {
            if (wm != null) {
                hide();
                wm.removeView(this);
            }
            added = false;
        }
    }

    /**
     * Euclidean distance from the recorded center. For example, center (540, 1340) and touch (600,
     * 1420) give dx 60 and dy 80, so the distance is 100.
     */
    public final double distanceToCenter(float rawX, float rawY) {
        float dx = Math.abs(centerX - rawX);
        float dy = Math.abs(centerY - rawY);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The boundary counts as inside, so a point exactly hitRadius away returns true.
     */
    public boolean isWithinRadius(int rawX, int rawY) {
        return distanceToCenter(rawX, rawY) <= hitRadius;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Returns a new array each call, so callers can change it without affecting the view.
     */
    public int[] getCenterPoint() {
        return new int[] {centerX, centerY};
    }
}
