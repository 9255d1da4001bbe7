/*
 * Draws a horizontal time track with two draggable handles that bound a range, plus an optional
 * white progress tick. onLayout derives the track and handle sizes from the view height less its
 * bottom padding, and it builds the RangeSelector on the first layout, so it must run before
 * drawing or touch handling. onTouchEvent passes down, move and up events to pickHandle,
 * moveHandle and release. Each handle turns its x position into an mm:ss label scaled by
 * totalDuration. The handles read the outer view's geometry and paints directly.
 */
package com.solvavan.screenshot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TimePicker extends View {

    public Paint linePaint, markerPaint;
    public int lineColor = 0xffc3c3c3;
    public int activeColor = 0xff00affe;
    public int inactiveColor = 0xff999999;
    public float thumbWidth, paddingBottom;
    public int viewWidth;
    public float lineY, startX, trackWidth, halfHeight;
    /**
     * Length in seconds of the whole track; the default is twenty minutes.
     */
    public float totalDuration = 20f * 60f;
    /**
     * Fraction of the track, from 0 to 1, where the progress tick is drawn; 0 or less hides it.
     */
    public float progress;
    public RangeSelector selector;

    public interface PickerTimeListener {

    }

    public class Handle {
        public boolean selected;
        public float posX, bottomY;

        /**
         * Grabs this handle when the touch lies within 60 px on either side of it. The selection
         * stays set until the other handle is grabbed.
         */
        public final boolean tryGrab(float x) {
            if (Math.abs(posX - x) < 60f) {
                selected = true;
                return true;
            }
            return false;
        }

        public final void drawHandle(Canvas canvas) {
            float stemWidth = 0.25f * thumbWidth;
            float halfThumbWidth = 0.5f * thumbWidth;
            // A stroke 2 px wider, in a separate color, is drawn first, so the colored stem drawn
            // over it keeps a 1 px edge on each side.
            markerPaint.setStrokeWidth(stemWidth + 2f);
            markerPaint.setColor(0xaaffffff);
            canvas.drawLine(posX, halfThumbWidth + halfHeight, posX, bottomY - 2, markerPaint);

            markerPaint.setStrokeWidth(stemWidth);
            markerPaint.setColor(selected ? activeColor : inactiveColor);
            canvas.drawLine(posX, halfThumbWidth + halfHeight, posX, bottomY - 2, markerPaint);

            markerPaint.setStrokeWidth(thumbWidth);
            // With the round cap set in initPaints, these thick points show as round knobs at the
            // top and bottom of the stem.
            canvas.drawPoint(posX, halfHeight + halfThumbWidth, markerPaint);
            canvas.drawPoint(posX, bottomY - halfThumbWidth, markerPaint);

            markerPaint.setStrokeWidth(stemWidth);
            markerPaint.setTextSize(2f * thumbWidth);
            // The label is centered on the handle by the paint's center alignment and sits one
            // thumb width above mid height.
            canvas.drawText(timeLabel(), posX, halfHeight - thumbWidth, markerPaint);
        }

        public final String formatTime(int time) {
            int minute = time / 60;
            int second = time % 60;
            return String.format("%02d:%02d", minute, second);
        }

        /**
         * Maps the offset from the track start linearly onto totalDuration and truncates to whole
         * seconds. For example, startX 30, trackWidth 940, posX 500 and 1200 s give 470/940*1200 =
         * 600 s, shown as "10:00".
         */
        public final String timeLabel() {
            float offset = posX - startX;
            int time = (int) (offset / trackWidth * totalDuration);
            return formatTime(time);
        }

    }

    public class RangeSelector {
        public Handle startHandle, endHandle;
        public float minGap;
        public float touchX, dragOrigin;

        /**
         * Puts the start handle at the track's left end and the end handle at its right end, with
         * the start handle selected. A minGap of twice startX keeps the handles at least that far
         * apart while dragging.
         */
        public RangeSelector(int width, float bottom) {
            startHandle = new Handle();
            endHandle = new Handle();
            startHandle.bottomY = bottom;
            endHandle.bottomY = bottom;
            startHandle.posX = startX;
            endHandle.posX = width - startX;
            startHandle.selected = true;
            minGap = 2 * startX;
        }

        public void draw(Canvas canvas) {
            linePaint.setColor(activeColor);
            canvas.drawLine(startHandle.posX, lineY, endHandle.posX, lineY, linePaint);
            startHandle.drawHandle(canvas);
            endHandle.drawHandle(canvas);
        }

        /**
         * Records the touch x and the grabbed handle's position, so a move shifts the handle by
         * the finger's displacement instead of jumping it to the finger. The start handle is tried
         * first, so it wins when both handles are within reach.
         */
        public final boolean pickHandle(float x) {
            touchX = x;
            if (startHandle.tryGrab(x)) {
                dragOrigin = startHandle.posX;
                endHandle.selected = false;
                return true;
            }
            if (endHandle.tryGrab(x)) {
                dragOrigin = endHandle.posX;
                startHandle.selected = false;
                return true;
            }
            return false;
        }

        public final void release() {
            invalidate();
        }

        /**
         * Clamps against the other handle first and the track end second, so the track-end limit
         * wins if the two conflict. For example, with startX 30, minGap 60 and the end handle at
         * 500, dragging the start handle to 480 sets it to 440.
         */
        public final boolean moveHandle(float x) {
            if (startHandle.selected) {
                float newX = dragOrigin + x - touchX;
                if (newX > endHandle.posX - minGap) {
                    newX = endHandle.posX - minGap;
                }
                if (newX < startX) {
                    newX = startX;
                }
                startHandle.posX = newX;
                invalidate();
                return true;
            }
            if (endHandle.selected) {
                float newX = dragOrigin + x - touchX;
                if (newX < startHandle.posX + minGap) {
                    newX = startHandle.posX + minGap;
                }
                if (newX > viewWidth - startX) {
                    newX = viewWidth - startX;
                }
                endHandle.posX = newX;
                invalidate();
                return true;
            }
            return false;
        }
    }

    public final void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public TimePicker(Context context) {
        super(context);
        initPaints();
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        linePaint.setColor(lineColor);
        c.drawLine(startX, lineY, viewWidth - startX, lineY, linePaint);
        if (selector != null) {
            selector.draw(c);
        }

        if (progress > 0) {
            // Progress maps linearly onto the track between startX and the track's right end.
            float x = startX + trackWidth * progress;
            markerPaint.setColor(Color.WHITE);
            markerPaint.setStrokeWidth(0.5f * thumbWidth);
            c.drawLine(x, lineY - thumbWidth, x, lineY + thumbWidth, markerPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All geometry is a fraction of the height left after bottom padding, so the track,
        // handles and labels scale together with the view height.
        paddingBottom = getPaddingBottom();
        viewWidth = right - left;
        int height = bottom - top;
        height -= paddingBottom;
        halfHeight = 0.5f * height;
        lineY = 0.75f * height;
        startX = 0.3f * height;
        float endX = viewWidth - startX;
        trackWidth = endX - startX;
        thumbWidth = 0.1086f * height;
        linePaint.setStrokeWidth(thumbWidth);
        // The selector is created only on the first layout; later layouts update the geometry but
        // leave the handles where they are.
        if (selector == null) {
            // The padded height becomes the handles' bottomY, so the stems end above the bottom
            // padding.
            selector = new RangeSelector(viewWidth, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            if (selector.pickHandle(x)) {
                // Stops a scrolling parent from taking over the drag once a handle is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                return super.onTouchEvent(event);
            }
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (selector.moveHandle(x)) {
                invalidate();
            } else {
                return super.onTouchEvent(event);
            }
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            selector.release();
        }
        // Move and up events that reach this point return true, which keeps the gesture with this
        // view.
        return true;
    }

    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public void setTotalDuration(float duration) {
        totalDuration = duration;
        invalidate();
    }

    public void setPickerTimeListener(PickerTimeListener listener) {
    }

}
