/*
 * A floating window view that a caller places through a WindowManager and can dock partly off a
 * screen edge. The added flag records whether the view is in the window, and the add, update,
 * undock and remove calls check it before they act. dock fades and shrinks the view, then shifts
 * the layout params by 30% of the view's size toward an edge and sets docked; undock reverses that
 * shift using the same edge. layoutAtEdge sets the starting position at the left or right edge.
 * Configuration changes are passed only to a listener the caller sets.
 */
package com.solvavan.screenshot.recorder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import util.AppUtils;
import util.PreferenceUtils;

public class FloatActionCenterView extends FrameLayout {


    public FloatActionCenterView(Context context) {
        this(context, null);
    }

    public FloatActionCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatActionCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * True between a successful addToWindow and removeFromWindow.
     */
    public boolean added;
    /**
     * Set only when the dock animation ends, and cleared by undock after it restores the layout;
     * undock shifts params back only while this is true.
     */
    public boolean docked;
    /**
     * Lets layoutAtEdge measure only once, so later calls reuse the first measured size.
     */
    public boolean measured;
    /**
     * Built by the first dock call and then reused by every later dock.
     */
    public AnimatorSet alphaScaleAnimator;

    /**
     * Does nothing until the view has been added.
     */
    public void refreshLayout(WindowManager wm, WindowManager.LayoutParams params) {
        if (added && wm != null && params != null) {
            wm.updateViewLayout(this, params);
        }
    }

    public void updateLayout(WindowManager wm, WindowManager.LayoutParams params) {
        if (added && wm != null && params != null) {
            wm.updateViewLayout(this, params);
        }
    }

    /**
     * show runs before addView because removeFromWindow leaves the view GONE.
     */
    public void addToWindow(WindowManager wm, WindowManager.LayoutParams params) {
        if (!added && wm != null && params != null) {
            show();
            wm.addView(this, params);
            added = true;
        }
    }

    public void dock(WindowManager wm, WindowManager.LayoutParams params, int edge) {
        // The alpha preference is read only when the animator is first built, so later changes to
        // it have no effect on an existing view.
        if (alphaScaleAnimator == null) {

            float finalAlpha = (Float) PreferenceUtils.getPreference("float_window_alpha", 0.4f);
            ValueAnimator fadeOut = ValueAnimator.ofFloat(1f, finalAlpha);
            ValueAnimator scaleDown = ValueAnimator.ofFloat(1f, 0.8f);

            fadeOut.addUpdateListener(this::applyAlpha);
            scaleDown.addUpdateListener(this::applyScale);

            alphaScaleAnimator = new AnimatorSet();
            alphaScaleAnimator.setDuration(200);
            alphaScaleAnimator.playTogether(fadeOut, scaleDown);
        }
        // Old listeners are dropped so only this call's params and edge are applied when the
        // animation ends.
        alphaScaleAnimator.removeAllListeners();
        alphaScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (params != null) {
                    // edge 0 shifts left, 1 shifts right and 2 shifts up, each by 30% of the
                    // measured size. For example, width 200 gives 60 px. Other values shift
                    // nothing but still mark the view docked.
                    switch (edge) {
                        case 0:
                            params.x = (int) (params.x - FloatActionCenterView.this.getMeasuredWidth() * 0.3f);
                            break;
                        case 1:
                            params.x = (int) (params.x + FloatActionCenterView.this.getMeasuredWidth() * 0.3f);
                            break;
                        case 2:
                            params.y = (int) (params.y - FloatActionCenterView.this.getMeasuredHeight() * 0.3f);
                            break;
                    }
                    // 除与当前屏幕方向对应的停靠方向外，允许超出屏幕边界
                    int rotation = wm != null ? wm.getDefaultDisplay().getRotation() : 0;
                    if (!((edge == 2 && (
                            rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180))
                            || (edge == 0 && rotation == Surface.ROTATION_90)
                            || (edge == 1 && rotation == Surface.ROTATION_270))) {
                        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    }
                    // Any exception from the update is ignored, and the view is still marked
                    // docked.
                    try {
                        if (wm != null) {
                            wm.updateViewLayout(FloatActionCenterView.this, params);
                        }
                    } catch(Exception e) {}
                    docked = true;
                }
            }
        });
        alphaScaleAnimator.start();
    }

    public void undock(WindowManager wm, WindowManager.LayoutParams params, int edge) {
        if (added) {
            // Ending a running dock animation runs its end listener first, so the dock shift is in
            // place and docked is set before this method reverses it.
            if (alphaScaleAnimator != null && alphaScaleAnimator.isRunning()) {
                alphaScaleAnimator.end();
            }
            // Reverses the dock shift. edge must match the value passed to dock, or the
            // position drifts by 30% on each cycle.
            if (docked && params != null) {
                switch (edge) {
                    case 0:
                        params.x = (int) (params.x + getMeasuredWidth() * 0.3f);
                        break;
                    case 1:
                        params.x = (int) (params.x - getMeasuredWidth() * 0.3f);
                        break;
                    case 2:
                        params.y = (int) (params.y + getMeasuredHeight() * 0.3f);
                        break;
                }
                // Undoes the shrink and fade left by the dock animation.
                setScaleX(1f);
                setScaleY(1f);
                setAlpha(1f);
                if (wm != null) {
                    wm.updateViewLayout(this, params);
                    docked = false;
                }
            }
        }
    }

    /**
     * The view is hidden before removal, and added is cleared even when wm is null.
     */
    public void removeFromWindow(WindowManager wm) {
        if (added) {
            if (wm != null) {
                hide();
                wm.removeView(this);
            }
            added = false;
        }
    }

    public boolean isHidden() {
        return getVisibility() == GONE;
    }

    public boolean isDocked() {
        return docked;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the view takes its content size. For dockDir 1
     * with a screen of 1080 x 2000 and a view of 150 x 150, x = 1080-150 = 930 and y =
     * 2000/5*3-150 = 1050, with the division done first in integers. A dockDir other than 0 or 1
     * leaves params unchanged.
     */
    public void layoutAtEdge(WindowManager.LayoutParams params, int dockDir) {
        if (!measured) {
            measure(0, 0);
            measured = true;
        }
        if (params != null) {
            switch (dockDir) {
                case 1:
                    params.x = AppUtils.getDisplayMetrics().widthPixels - getMeasuredWidth();
                    params.y = AppUtils.getDisplayMetrics().heightPixels /5 * 3 - getMeasuredHeight();
                    break;
                case 0:
                    params.x = 0;
                    params.y = AppUtils.getDisplayMetrics().heightPixels /5 * 3 - getMeasuredHeight();
                    break;
            }
        }
    }

    /**
     * Update listener for the dock fade; the animated value is the current alpha.
     */
    public final void applyAlpha(ValueAnimator animation) {
        setAlpha((float) animation.getAnimatedValue());
    }

    /**
     * Update listener for the dock shrink, applying the same factor to both axes.
     */
    public final void applyScale(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        setScaleX(scale);
        setScaleY(scale);
    }

    // 监听配置更改事件
    public ConfigurationChangedListener configurationListener;

    /**
     * Only the registered listener sees the change, and with none set the change is ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(newConfig);
        }
    }

    public interface ConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    public void setOnConfigurationChangedListener(ConfigurationChangedListener listener) {
        this.configurationListener = listener;
    }
}
