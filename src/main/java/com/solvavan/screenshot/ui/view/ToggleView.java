/*
 * Draws a switch from two drawables: a background track and a thumb that slides across it as
 * progress moves from 0 (unchecked) to 1 (checked). setChecked animates progress over 100 ms with
 * one reused ValueAnimator. It also refreshes the drawable state, which adds state_checked so
 * stateful drawables can change their look. The drawables and the starting checked flag come from
 * XML attributes read in the constructor. onMeasure falls back to the drawables' intrinsic sizes
 * when the size is not exact.
 */
package com.solvavan.screenshot.ui.view;

import app.res.StyleableRes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ToggleView extends View {

    public Drawable background;
    public Drawable thumb;
    public float progress;
    public ValueAnimator animator;
    public boolean checked;
    /**
     * Extra state added to the view's drawable state while the switch is checked.
     */
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public interface OnCheckedChangeListener {

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.ToggleView);
        background = a.getDrawable(StyleableRes.ToggleView_bg);
        background.setCallback(this);
        thumb = a.getDrawable(StyleableRes.ToggleView_button);
        checked = a.getBoolean(StyleableRes.ToggleView_checked, false);
        // A checked start puts the thumb at the checked end without animating.
        if (checked) {
            progress = 1;
        }
        a.recycle();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable background = this.background;
        final int[] state = getDrawableState();
        // Only a drawable whose setState reports a changed appearance is redrawn.
        if (background != null && background.isStateful() && background.setState(state)) {
            invalidateDrawable(background);
        }

        final Drawable thumb = this.thumb;
        if (thumb != null && thumb.isStateful() && thumb.setState(state)) {
            invalidateDrawable(thumb);
        }

    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves room for state_checked before merging it in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        final int bgWidth = background.getIntrinsicWidth();
        final int bgHeight = background.getIntrinsicHeight();

        // Centers the background vertically against the thumb. A 40 px tall thumb and a 30 px tall
        // background give an offset of 5 px at top and bottom.
        final int offset = (thumbHeight - bgHeight) / 2;

        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();

        background.setBounds(left, top + offset, width - right, height - bottom - offset);
        background.draw(canvas);
        // Thumb travel comes from the intrinsic widths, not the measured width. A 100 px
        // background and a 40 px thumb give 60 px of travel, so progress 0.5 puts the thumb's left
        // edge 30 px from the left padding.
        float travel = bgWidth - thumbWidth;
        thumb.setBounds((int)(left + travel * progress), top, (int) (left + thumbWidth + travel * progress), height - bottom);
        thumb.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Exact sizes are kept. Otherwise the width is the background's intrinsic width and the
        // height is the thumb's intrinsic height, each plus padding.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
            widthSize = getPaddingLeft() + getPaddingRight() + background.getIntrinsicWidth();
        }

        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            heightSize = getPaddingTop() + getPaddingBottom() + thumb.getIntrinsicHeight();
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setChecked(boolean checked) {
        // Setting the current value does nothing: there is no animation and no drawable state
        // refresh.
        if (this.checked == checked)
            return;
        this.checked = checked;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setDuration(100);
        }

        // start runs progress from 0 up to 1, while reverse runs it from its current value back to
        // 0.
        if (checked) {
            animator.start();
        } else {
            animator.reverse();
        }
        refreshDrawableState();
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Lets invalidations from the view's own drawables redraw it.
        return who == thumb || who == background || super.verifyDrawable(who);
    }
}
