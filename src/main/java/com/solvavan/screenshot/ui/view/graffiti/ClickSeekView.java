/*
 * Draws a row of round dots of configurable sizes joined by a line, and lets the user tap one to
 * select it. initAttributes reads the dot sizes, colors and starting index from XML and builds one
 * SeekPoint per size. onLayout spaces the dots across the width, and onDraw draws the line and
 * then each dot. onTouchEvent hit-tests the dots on finger-up and calls selectIndex, which
 * notifies the listener. During selection the new dot grows and the previous one shrinks. The
 * outer view owns the state that every SeekPoint reads while drawing: paint, colors, checkedIndex,
 * previousIndex, scale and spacing.
 */
package com.solvavan.screenshot.ui.view.graffiti;

import app.res.StyleableRes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

public class ClickSeekView extends View {
    /**
     * A single Paint shared by onDraw and every SeekPoint.drawPoint; each draw step sets its own
     * width and color first, so no step may rely on what an earlier step left in it.
     */
    public Paint paint;
    public int checkedIndex;
    /**
     * The dot that was selected before the last selectIndex call; drawPoint shrinks it as scale
     * rises, so it fades out while the new dot grows.
     */
    public int previousIndex;
    public int checkedPointColor;
    public int uncheckPointColor;
    public int borderColor;
    /**
     * Pixel sizes parsed from the comma-separated point_sizes attribute, one per dot; stays null
     * when the attribute is missing or empty, and onLayout then does nothing.
     */
    public float[] pointSizes;
    /**
     * Sum of all dot sizes in pixels; onLayout subtracts it from the width to find the room left
     * for the gaps.
     */
    public float totalSize;
    /**
     * Distance between neighbouring dots, set in onLayout; isHit also uses half of it as the
     * half-width of each dot's touch square.
     */
    public float spacing;
    public ArrayList<SeekPoint> items;
    /**
     * Selection animation progress, from 0 to 1 with a brief overshoot above 1; it starts at 1 so
     * that a selection made without animation draws at full size.
     */
    public float scale;

    public OnClickSeekItemListener listener;

    /**
     * Both paths draw with the current scale. Without animation scale keeps its last value,
     * normally 1, so the new dot appears at full size and the previous one gets width size * 0,
     * which is nothing. The index is not range-checked here and reaches the listener unchanged.
     */
    public void selectIndex(int index, boolean animate) {
        previousIndex = checkedIndex;
        checkedIndex = index;
        if (animate) {
            ValueAnimator animator = new ValueAnimator();
            animator.setFloatValues(0f, 1f);
            // The overshoot carries the value past 1 before it settles, so the selected dot
            // briefly grows larger than size + 3.
            animator.setInterpolator(new OvershootInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            invalidate();
        }
        // The listener fires at once, before any animation has run, and it fires on every call,
        // including calls from code such as the restore in GraffitiGroupView.
        if (listener != null)
            listener.onItemSelected(index);
    }

    /**
     * One dot. initAttributes sets index and size, and onLayout sets its centre. Drawing and
     * hit-testing go through the outer view's fields.
     */
    public class SeekPoint {
        public float x;
        public float y;
        public float size;
        public int index;

        /**
         * With a round cap and stroke style, drawPoint paints a filled circle whose diameter is
         * the stroke width, so layers stack from largest to smallest. For size 20 at scale 0.5
         * this gives a 23 px border, a 20 px unchecked fill and an 11.5 px checked overlay.
         */
        public final void drawPoint(Canvas canvas) {
            paint.setStrokeWidth(size + 3);
            paint.setColor(borderColor);
            canvas.drawPoint(x, y, paint);
            paint.setStrokeWidth(size);
            paint.setColor(uncheckPointColor);
            canvas.drawPoint(x, y, paint);

            if (index == checkedIndex) {
                paint.setStrokeWidth((size + 3) * scale);
                paint.setColor(checkedPointColor);
                canvas.drawPoint(x, y, paint);
            } else if (index == previousIndex) {
                float scaleReverse = 1f - scale;
                // While the overshoot holds scale above 1, 1 - scale is negative, so it is clamped
                // to 0 and the previous dot then shows no checked overlay.
                scaleReverse = scaleReverse < 0 ? 0: scaleReverse;
                paint.setStrokeWidth(size * scaleReverse);
                paint.setColor(checkedPointColor);
                canvas.drawPoint(x, y, paint);
            }
        }

        /**
         * Uses a square test, not a circle: with spacing 119 any touch within 59.5 px of the
         * centre on both axes counts. A hit also selects the dot with animation.
         */
        public final boolean isHit(float touchX, float touchY) {
            float hitSize = spacing / 2f;
            if (Math.abs(touchX - x) < hitSize && Math.abs(touchY - y) < hitSize) {
                selectIndex(index, true);
                return  true;
            }
            return false;
        }
    }

    public ClickSeekView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ClickSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ClickSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * The loop visits only the attributes actually set in XML. A color that is not set keeps the
     * int default 0, and the defaults passed to getColor apply only when an attribute is present
     * but has no usable value.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        scale = 1f;
        items = new ArrayList<>();
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableRes.ClickSeekView, defStyle, 0);
        int count = a.getIndexCount();
        for (int index = 0; index < count; index++) {
            int attr = a.getIndex(index);
            if (attr == StyleableRes.ClickSeekView_checked_index) {
                // Setting both indexes to the same value means drawPoint only takes its checked
                // branch, so nothing is drawn shrinking on the first frame.
                checkedIndex = previousIndex = a.getInt(attr, 0);
            } else if (attr == StyleableRes.ClickSeekView_border_color) {
                borderColor = a.getColor(attr, Color.BLACK);
            } else if (attr == StyleableRes.ClickSeekView_checked_point_color) {
                checkedPointColor = a.getColor(attr, Color.BLACK);
            } else if (attr == StyleableRes.ClickSeekView_uncheck_point_color) {
                uncheckPointColor = a.getColor(attr, Color.WHITE);
            } else if (attr == StyleableRes.ClickSeekView_point_sizes) {
                String value = a.getString(attr);
                if (!TextUtils.isEmpty(value)) {
                    // Each entry must be a plain integer number of dp: "4,8,12" gives three dots
                    // of 4, 8 and 12 dp converted to pixels. An entry such as "4.5" or " 8" makes
                    // Integer.valueOf throw NumberFormatException.
                    String[] sizes = value.split(",");
                    pointSizes = new float[sizes.length];
                    for (int i = 0; i < sizes.length; i++) {
                        float size = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                Integer.valueOf(sizes[i]),
                                getResources().getDisplayMetrics());

                        SeekPoint point = new SeekPoint();
                        items.add(point);
                        point.index = i;
                        pointSizes[i] = size;
                        point.size = size;
                        totalSize += size;
                    }
                }
            }
        }
        // The TypedArray is recycled only after every value has been copied into fields.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The round cap is what makes each canvas.drawPoint in SeekPoint come out as a circle
        // instead of a square.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without any dots there are no end points for the connecting line.
        if (items.isEmpty()) return;

        // The 4 px line from the first centre to the last is drawn before the dots, so the dots
        // cover it.
        paint.setStrokeWidth(4);
        paint.setColor(borderColor);
        SeekPoint start = items.get(0);
        SeekPoint end = items.get(items.size() - 1);
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);

        for (SeekPoint point : items) {
            point.drawPoint(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pointSizes == null || pointSizes.length == 0) return;
        // Dots get equal gaps and a 1px inset. For example, width 300 with sizes 10,20,30 px gives
        // totalSize 60, gap 240 / 2 = 120 and spacing 119. The centres are 6, 140 and 284, and
        // the last edge is 299.
        float surplusSize = r - l - totalSize;
        float gap = surplusSize / (pointSizes.length - 1);
        spacing = gap - 1f;
        float x = 1f;
        // The dots sit on the vertical centre of the view.
        float y = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            SeekPoint point = items.get(i);
            // The centre is half this dot's size, plus i gaps, plus the sizes of all earlier dots
            // (accumulated in x), plus the 1 px start inset.
            point.x = point.size / 2f + i * spacing + x;
            point.y = y;
            x += point.size;
        }
        // Positions changed, so the view is redrawn with the new centres.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the gesture coming to this view, but only the
        // final ACTION_UP position selects a dot.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Iterator<SeekPoint> iterator = items.iterator();
            while (iterator.hasNext()) {
                SeekPoint point = iterator.next();
                if (point.isHit(event.getX(), event.getY())) {
                    // Stopping at the first hit means at most one selectIndex call per tap, even
                    // where touch squares overlap.
                    break;
                }
            }
        }
        return true;
    }

    public void setOnClickSeekItemListener(OnClickSeekItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickSeekItemListener {
         void onItemSelected(int index);
    }
}
