/*
 * Draws a row of star drawables and turns horizontal touches into an integer rating from 0 to
 * starCount. onMeasure picks the gap between stars and the star height from the available width,
 * and onSizeChanged then makes each star a square as tall as the view. onDraw and onTouchEvent
 * both step across the row by gap plus star size. Touches update rating through setProgress and
 * are reported to the one RatingChangeListener, with a flag that tells a drag from a release.
 */
package com.mibezo.ratelib.view;

import com.mibezo.ratelib.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

/**
 * Draws starCount stars in a row. starSpacing holds the gap between stars and starSize the side of
 * each square star.
 */
public class XRatingBar extends View {

    public Drawable starFilled;
    public Drawable starEmpty;

    public int starSpacing;
    public int starSize;
    public int starCount;
    /**
     * Number of filled stars; onTouchEvent keeps it between 0 and starCount, but setProgress
     * itself does not clamp.
     */
    public int rating;

    /**
     * Holds at most one listener; when it is null, changes are drawn but not reported.
     */
    public RatingChangeListener ratingListener;

    public XRatingBar(Context context) {
        super(context);
        initStars(context);
    }

    public XRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStars(context);
    }

    public XRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStars(context);
    }

    public float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public final void initStars(Context context) {
        Resources resources = context.getResources();
        starFilled = ResourcesCompat.getDrawable(resources, R.drawable.ic_indicator_star_progress, null);
        starEmpty = ResourcesCompat.getDrawable(resources, R.drawable.ic_indicator_star_background, null);
        starCount = 5;
        // The initial gap is 18 dp. starSize stays 0 until onSizeChanged, so stars have empty
        // bounds before layout.
        starSpacing = (int) dpToPx(resources, 18);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each drawable's bounds sit at the origin from onSizeChanged, so translating the canvas
        // by i steps places star i; save and restore stop each shift from adding to the next.
        for (int i = 0; i < rating; i++) {
            canvas.save();
            canvas.translate((starSpacing+starSize) * i, 0);
            starFilled.draw(canvas);
            canvas.restore();
        }

        for (int i = rating; i < starCount; i++) {
            canvas.save();
            canvas.translate((starSpacing+starSize) * i, 0);
            starEmpty.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Works in pixels. At a density of 1 with 5 stars, a content width of 260 gives a gap of
        // (260 - 180) / 4 = 20, inside the 12 to 24 range, and a height resolved from 36.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Resources resources = getResources();
        int starMdpi = (int) dpToPx(resources, 36);
        int minSpacing = (int) dpToPx(resources, 12);
        int maxSpacing = (int) dpToPx(resources, 24);
        int measured = getMeasuredWidth();
        int boundsWidth = measured - getPaddingStart() - getPaddingEnd();
        // Space left between stars of the default size
        int spacing = (boundsWidth - starCount * starMdpi) / (starCount - 1);

        // Example at density 1: a content width of 200 gives a gap of 5, so the gap is raised to
        // 12 and the star shrinks to (200 - 48) / 5 + 1 = 31, resolved against the height spec.
        if (spacing < minSpacing) {
            starSpacing = minSpacing;
            boundsWidth = measured - getPaddingStart() - getPaddingEnd();
            starMdpi = resolveSizeAndState((boundsWidth - (starCount - 1) * starSpacing) / starCount + 1, heightMeasureSpec, 0);
        } else if (spacing > maxSpacing) {
            starSpacing = maxSpacing;
            measured = resolveSizeAndState(starMdpi * starCount + maxSpacing * (starCount - 1) + getPaddingStart() + getPaddingEnd(), widthMeasureSpec, 0);
        } else {
            starSpacing = spacing;
            starMdpi = resolveSizeAndState(starMdpi, heightMeasureSpec, 0);
        }

        setMeasuredDimension(measured, starMdpi);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The star size comes from the final height, not from the value picked in onMeasure, and
        // both bounds use h, so every star is a square as tall as the view.
        starSize = h;
        starFilled.setBounds(0, 0, starSize, h);
        starEmpty.setBounds(0, 0, starSize, h);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example with a gap of 24 and stars of 36: the step is 60, so x = 75 gives 1.25
                // and rounds up to 2, while x = 130 gives about 2.17 and stays 2; a negative x
                // clamps to 0.
                int offset = starSpacing + starSize;
                float touch = (int) event.getX() / (offset * 1f);
                int number = (int) touch;
                float mod = touch % 1;
                // Round up once more than a fifth of the next star is covered
                int target = Math.max(0, Math.min(starCount, mod > 0.2f ? number + 1 : number));
                // During a drag, the listener hears only real changes, each with isTouching true.
                if (rating != target) {
                    setProgress(target);
                    if (null != ratingListener) {
                        ratingListener.onRatingChanged(rating, true);
                    }
                }
                break;
            default:
                break;

            // A release is always reported with isTouching false, even when the value did not
            // change; other actions, such as cancel, are not reported.
            case MotionEvent.ACTION_UP:
                if (null != ratingListener) {
                    ratingListener.onRatingChanged(rating, false);
                }
                break;
        }

        super.onTouchEvent(event);
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow the down.
        return true;
    }

    public void setOnRatingBarChangeListener(RatingChangeListener listener) {
        ratingListener = listener;
    }

    public void setProgress(int number) {
        rating = number;
        invalidate();
    }

    public interface RatingChangeListener {
        void onRatingChanged(int rate, boolean isTouching);
    }
}
