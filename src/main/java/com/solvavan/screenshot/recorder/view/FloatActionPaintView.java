/*
 * Shows a draggable floating button in its own window: a tap calls CoreService.takeScreenshot, and
 * a drag moves the window and, on release, animates it to the edge given by
 * FloatWindowManager.computeEdge. layoutParams is the shared window state; moveTo, the touch
 * handler, the animators and the configuration handler edit it and push it with updateViewLayout
 * while windowManager is set. After fadeDelayMs without touch, fadeRunnable dims and shrinks the
 * button and pushes it partly past its edge; the next touch cancels the timer and restores it. The
 * last snapped position and edge are saved in preferences and read back by attachToWindow.
 */
package com.solvavan.screenshot.recorder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.capture.FloatWindowManager;
import com.solvavan.screenshot.service.CoreService;
import app.res.DrawableIds;

import util.PreferenceUtils;
import util.AppUtils;

public class FloatActionPaintView extends FrameLayout {


    /**
     * Created once in the constructor; changes reach the window only when passed to
     * updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    public int startX;// 按下时的窗口坐标
    public int startY;

    public float downRawX;// 按下 x y
    public float downRawY;

    /**
     * Set by attachToWindow and cleared by detachFromWindow; the null checks before window updates
     * depend on it.
     */
    public WindowManager windowManager;

    public int edgeLocation = 0;// 停靠边：0 左，1 右，2 上，3 下
    /**
     * Full display size from getRealSize, refreshed on configuration changes; every position clamp
     * uses it.
     */
    public Point screenSize;// 屏幕缓存大小
    /**
     * Pixels a finger may move on either axis before the gesture counts as a drag.
     */
    public int touchSlop;
    public boolean dragged;// 是否拖动过

    public final long fadeDelayMs = 3000;// 淡出动画延迟

    public FloatActionPaintView(@NonNull Context context) {
        super(context);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(DrawableIds.ic_menu_paint);
        addView(imageView);
        layoutParams = FloatWindowManager.createBaseLayoutParams();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenSize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(screenSize);
    }

    /**
     * Saved coordinates are clamped into [0, screen size minus measured size]; before the first
     * measure the measured size is 0, so the bound is then the full screen. An addView failure is
     * ignored and the fade is still scheduled.
     */
    public void attachToWindow(WindowManager wm) {
        windowManager = wm;
        // Clears the flag a fade may have set, so the window is kept within the screen again.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.x = Math.max(Math.min((Integer)
                PreferenceUtils.getPreference("fw_paint_x",
                        0), screenSize.x - getMeasuredWidth()), 0);
        layoutParams.y = Math.max(Math.min((Integer)
                PreferenceUtils.getPreference("fw_paint_y",
                        AppUtils.getDisplayMetrics().heightPixels / 3), screenSize.y - getMeasuredHeight()), 0);
        edgeLocation = (Integer)
                PreferenceUtils.getPreference("fw_paint_location",
                        0);
        try {
            wm.addView(this, layoutParams);
        } catch (Exception ignored) {
        }
        setScaleX(1.0f);
        setScaleY(1.0f);
        setAlpha(1.0f);
        // Removing first leaves only one pending fade.
        removeCallbacks(fadeRunnable);
        postDelayed(fadeRunnable, fadeDelayMs);
    }

    /**
     * Clamps a position into the screen and stores it in layoutParams without pushing it; callers
     * update the window. With a 1080 px wide screen and a 120 px wide view, x 1000 becomes 960 and
     * x -5 becomes 0.
     */
    public final void moveTo(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        final int maxX = screenSize.x - getMeasuredWidth();
        if (x > maxX) {
            x = maxX;
        }
        if (y < 0) {
            y = 0;
        }
        final int maxY = screenSize.y - getMeasuredHeight();
        if (y > maxY) {
            y = maxY;
        }
        layoutParams.x = x;
        layoutParams.y = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // Restores full opacity and size, clamps the stored position back inside the screen
            // and cancels the pending fade.
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The start position is taken before the clamp below, so a drag measures from the
                // unclamped spot.
                startX = layoutParams.x;
                startY = layoutParams.y;
                setAlpha(1.0f);
                setScaleX(1.0f);
                setScaleY(1.0f);
                moveTo(startX, startY);
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                removeCallbacks(fadeRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so moving the window does not disturb the
                // delta.
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                // Until either axis passes touchSlop nothing moves and the gesture can still end
                // as a tap; once set, dragged stays true until release.
                if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                    dragged = true;
                } else {
                    return true;
                }
                moveTo((int) (startX + deltaX), (int) (startY + deltaY));
                if (windowManager != null) {
                    try {
                        windowManager.updateViewLayout(this, layoutParams);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel without a drag is handled like a tap: it takes a screenshot and
                // restarts the fade timer.
                if (!dragged) {
                    CoreService.takeScreenshot(getContext());
                    postDelayed(fadeRunnable, fadeDelayMs);
                } else {
                    edgeLocation = FloatWindowManager.getInstance().computeEdge(layoutParams.x, layoutParams.y);
                    final int from, to;
                    // Edges 0 and 1 animate x to the left or right bound. Edges 2 and 3 animate y
                    // to the top or bottom bound. Any other value behaves like edge 0.
                    switch (edgeLocation) {
                        case 0:
                            from = layoutParams.x;
                            to = 0;
                            break;
                        case 1:
                            from = layoutParams.x;
                            to = screenSize.x - getMeasuredWidth();
                            break;
                        case 2:
                            from = layoutParams.y;
                            to = 0;
                            break;
                        case 3:
                            from = layoutParams.y;
                            to = screenSize.y - getMeasuredHeight();
                            break;
                        default:
                            from = layoutParams.x;
                            to = 0;
                            break;
                    }
                    // Animates x for edges 0 and 1 and y for edges 2 and 3, the same axis choice
                    // updatePosition makes; clicks stay off until it ends.
                    ValueAnimator anim = ValueAnimator.ofInt(from, to);
                    anim.addUpdateListener(this::updatePosition);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setClickable(true);
                            PreferenceUtils.putPreference("fw_paint_x",
                                    layoutParams.x);
                            PreferenceUtils.putPreference("fw_paint_y",
                                    layoutParams.y);
                            PreferenceUtils.putPreference("fw_paint_location",
                                    edgeLocation);
                            postDelayed(fadeRunnable, fadeDelayMs);
                        }
                    });
                    anim.setDuration(200);
                    setClickable(false);
                    anim.start();
                    // Cleared right away, so the next gesture again counts as a tap until it
                    // passes the slop.
                    dragged = false;
                }
        }
        return true;
    }

    /**
     * windowManager is cleared before removal, so later animation callbacks and measures skip
     * window updates; removal errors are ignored.
     */
    public void detachFromWindow(WindowManager wm) {
        windowManager = null;
        try {
            wm.removeViewImmediate(this);
        } catch (Exception ignored) {
        }
    }

    // 动画onUpdate时调用，实现x或y坐标的动画
    public final void updatePosition(ValueAnimator animation) {
        if (edgeLocation == 2 || edgeLocation == 3) {
            layoutParams.y = (int)animation.getAnimatedValue();
        } else {
            layoutParams.x = (int)animation.getAnimatedValue();
        }
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //进行位置校正。
        float prevX = layoutParams.x;
        float prevY = layoutParams.y;
        // Keeps the position as a fraction of the old screen size: x 540 on a 1080 px wide screen
        // is 0.5, which becomes 1170 on a 2340 px wide screen before the clamps below.
        float xPercent = prevX / screenSize.x;
        float yPercent = prevY / screenSize.y;
        // The new size is read only after both fractions are taken from the old one.
        getDisplay().getRealSize(screenSize);
        layoutParams.x = (int) (xPercent * screenSize.x);
        layoutParams.y = (int) (yPercent * screenSize.y);
        final int maxX = screenSize.x - getMeasuredWidth();
        final int maxY = screenSize.y - getMeasuredHeight();
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.x > maxX) {
            layoutParams.x = maxX;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.y > maxY) {
            layoutParams.y = maxY;
        }
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fades the button to the float_window_alpha preference, 0.4 by default, and scales it to 0.8
     * over 200 ms, with clicks off while it runs.
     */
    public Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            // 缩放和淡入淡出的动画
            ValueAnimator anim = ValueAnimator.ofFloat(1.0f,
                    (Float) PreferenceUtils.getPreference("float_window_alpha", 0.4f));
            ValueAnimator scale = ValueAnimator.ofFloat(1.0f, 0.8f);
            anim.addUpdateListener(this::updateAlpha);
            scale.addUpdateListener(this::updateScale);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Shifts the button 30% of its size past edges 0, 1 and 2: a 100 px wide
                    // button at x 0 on edge 0 moves to x -30. Edge 3 is not shifted.
                    switch (edgeLocation) {
                        case 0:
                            layoutParams.x -= getMeasuredWidth() * 0.3;
                            break;
                        case 1:
                            layoutParams.x += getMeasuredWidth() * 0.3;
                            break;
                        case 2:
                            layoutParams.y -= getMeasuredHeight() * 0.3;
                            break;
                    }
                    // Stays 0 when no window manager is set.
                    int rotation = 0;
                    if (windowManager != null) {
                        rotation = windowManager.getDefaultDisplay().getRotation();
                    }

                    // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds. It is
                    // added for every edge and rotation except edge 2 at rotation 0 or 180, edge 0
                    // at rotation 90 and edge 1 at rotation 270, which leave the flags unchanged.
                    if ((edgeLocation != 2 || (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180))
                            && (edgeLocation != 0 || rotation != Surface.ROTATION_90)
                            && (edgeLocation != 1 || rotation != Surface.ROTATION_270)) {
                        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    }
                    if (windowManager != null) {
                        try {
                            windowManager.updateViewLayout(FloatActionPaintView.this, layoutParams);
                        } catch (Exception ignored) {
                        }
                    }
                    setClickable(true);
                }
            });
            set.setDuration(200);
            set.playTogether(anim, scale);
            setClickable(false);
            set.start();
        }

        // 渐入渐出
        private void updateAlpha(ValueAnimator animation) {
            float val = (Float) animation.getAnimatedValue();
            setAlpha(val);
        }

        // 缩放效果
        private void updateScale(ValueAnimator animation) {
            float val = (Float) animation.getAnimatedValue();
            setScaleX(val);
            setScaleY(val);
        }
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (layoutParams.width != width || layoutParams.height != height) {
            layoutParams.width = width;
            layoutParams.height = height;
            if (windowManager != null) {
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
    }
}
