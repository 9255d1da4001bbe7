/*
 * Draws a row of filled circles whose radii pulse in a repeating wave. init reads the size,
 * spacing, count and color from XML attributes and also fixes the measured size. A ValueAnimator
 * runs from attach to detach and sweeps progress from 0 to 2 every 1200 ms. onDraw turns progress
 * into a scale for each circle through computeWave, and each circle's phase is shifted by its
 * index.
 */
package com.solvavan.screenshot.widget;

import app.res.StyleableRes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class AnimLoadingView extends View {
    public int itemsWidth, itemsHeight;
    public int itemCount;
    public int itemSize;
    public int itemMargin;

    public Paint paint;

    public float progress;
    public ValueAnimator animator;

    /**
     * Converts using the display density and truncates the result to an int.
     */
    public int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Folds progress plus a phase offset into a triangle wave that runs from 0 up to b with period
     * 2b. Here a only sets the offset step (b - a)/(all - 1). With a=0.2, b=1 and all=3 the step
     * is 0.4. At progress 1.5 the three circles get 1.5→0.5, 1.9→0.1 and 2.3%2=0.3→0.3.
     */
    public final float computeWave(float progress, float a, float b, int count, int all) {
        float distance = (b - a) / (all - 1);
        float shifted = (progress + distance * count) % (2 * b);
        return shifted > b ? (2 * b - shifted) : shifted;
    }

    public final void init(Context context,@Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.AnimLoadingView);
        // When the attributes are absent, the defaults of 12dp and 8dp are converted to pixels for
        // the current display.
        itemSize = ta.getDimensionPixelOffset(StyleableRes.AnimLoadingView_item_size, dpToPx(context, 12));
        itemMargin = ta.getDimensionPixelOffset(StyleableRes.AnimLoadingView_item_margin, dpToPx(context, 8));
        itemCount = ta.getInteger(StyleableRes.AnimLoadingView_item_count, 3);
        int color = ta.getColor(StyleableRes.AnimLoadingView_item_color, 0xffdddddd);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        // With the defaults (3 circles of 12dp, 8dp margin), width is 3*12 + 2*8 = 52dp and height
        // is 12 + 2*8 = 28dp, both in pixels.
        itemsWidth = itemSize * itemCount + itemMargin * (itemCount - 1);
        itemsHeight = itemSize + itemMargin * 2;
    }

    public AnimLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public AnimLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnimLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Storing the value and invalidating makes each animation frame trigger an onDraw.
     */
    public final void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * The animator is created once and started only when it is not running, so repeated calls
     * never add a second animator or restart a running one.
     */
    public void startAnimation() {
        if (animator == null) {
            animator = new ValueAnimator();
            // The range 0 to 2 is one full period 2b of computeWave with b=1, so each repeat
            // starts at the same phase the previous one ended on, with no jump.
            animator.setFloatValues(0, 2);
            animator.setDuration(1200);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::onAnimationUpdate);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            // end() stops the animator, which stays in the field so startAnimation can run it
            // again.
            animator.end();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < itemCount; i++) {
            float scale = computeWave(progress, 0.2f, 1f, i, itemCount);
            // Circles sit left to right, each centred half a size into its slot, and all share the
            // vertical middle of the measured height.
            float cx = (itemSize + itemMargin) * i + 0.5f * itemSize;
            float cy = 0.5f * itemsHeight;
            canvas.drawCircle(cx, cy, 0.5f * itemSize * scale, paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming specs do not affect the final size, which is always the size computed in
        // init.
        setMeasuredDimension(itemsWidth, itemsHeight);
    }
}
