/*
 * Records touch gestures as a list of strokes and redraws them in order. The kind of each stroke
 * depends on the current mode: freehand path, rectangle, oval or eraser path. Each stroke copies
 * the current color and width into its own Paint when created, so setters affect only later
 * strokes. ACTION_DOWN creates and appends a stroke, ACTION_MOVE extends it and ACTION_UP or
 * ACTION_CANCEL finishes it. undo and clearStrokes remove strokes and trigger a redraw.
 */
package com.solvavan.screenshot.ui.view.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {

    public enum Mode {
        NORMAL,
        RECTANGLE,
        OVAL,
        ERASER;
    }

    /**
     * The stroke color is irrelevant here: CLEAR turns every pixel under the path transparent.
     */
    public class EraserStroke extends PathStroke {
        public PorterDuffXfermode clearMode;

        public EraserStroke(int color, float width) {
            super(color, width);
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setXfermode(clearMode);
            super.draw(canvas);
        }
    }

    /**
     * Freehand stroke built from the touch points. The moved flag records whether any ACTION_MOVE
     * arrived before finish.
     */
    public class PathStroke extends Stroke {
        public Path path;
        public boolean moved;

        public PathStroke(int color, float width) {
            super(color, width);
        }

        @Override
        public void start(float x, float y) {
            super.start(x, y);
            path = new Path();
            path.moveTo(x, y);
        }

        @Override
        public void move(float x, float y, float toX, float toY) {
            moved = true;
            // x,y is the previous touch point, which is also where the path already ends, and
            // toX,toY is the new one, so each segment runs from the last point to the current one.
            path.quadTo(x, y, toX, toY);
        }

        @Override
        public void finish() {
            // A tap with no move would leave a zero-length path. A 0.1 px line gives it length so
            // the round cap paints a dot where the finger went down.
            if (!moved) {
                path.lineTo(startX, startY + 0.1f);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Shape stroke whose rect spans from the down point to the latest touch point.
     */
    public class RectStroke extends Stroke {

        public RectF rect;

        public RectStroke(int color, float width) {
            super(color, width);
        }

        @Override
        public void start(float x, float y) {
            super.start(x, y);
            rect = new RectF(x, y, x, y);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(rect, paint);
        }

        @Override
        public void move(float x, float y, float toX, float toY) {
            // Only the start corner and the newest point matter; the previous point x,y is
            // ignored.
            rect.set(startX, startY, toX, toY);
        }

        @Override
        public void finish() {
        }
    }

    /**
     * Reuses RectStroke's rect tracking and only draws an oval inscribed in that rect.
     */
    public class OvalStroke extends RectStroke {
        public OvalStroke(int color, float width) {
            super(color, width);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawOval(rect, paint);
        }
    }

    /**
     * Each stroke owns its Paint, so later color or width changes on the view never alter strokes
     * already drawn.
     */
    public abstract class Stroke {
        public Paint paint;
        public float startX, startY;

        public Stroke(int color, float width) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }

        public void start(float x, float y) {
            startX = x;
            startY = y;
        }
        public abstract void move(float x, float y, float toX, float toY);
        public abstract void finish();
        public abstract void draw(Canvas canvas);
    }

    public Mode mode = Mode.NORMAL;
    public List<Stroke> strokes = new ArrayList<>();
    public Stroke currentStroke;

    /**
     * Used until setPaintColor and setPaintWidth are called; GraffitiGroupView's restore replaces
     * the width with a value from its sizes table.
     */
    public int paintColor = 0XFFFF3D00;
    public float paintWidth = 15f;
    public float lastX;
    public float lastY;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraffitiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintWidth(float width) {
        paintWidth = width;
    }

    public void clearStrokes() {
        // Redraws only when something was actually removed.
        if (strokes  != null && strokes.size() > 0) {
            strokes.clear();
            invalidate();
        }
    }

    public final Stroke createStroke() {
        // Every current Mode value has a case, so null comes only from the default branch;
        // onTouchEvent then declines the gesture by returning false.
        switch (mode) {
            case RECTANGLE:
                return new RectStroke(paintColor, paintWidth);
            case OVAL:
                return new OvalStroke(paintColor, paintWidth);
            case NORMAL:
                return new PathStroke(paintColor, paintWidth);
            case ERASER:
                return new EraserStroke(paintColor, paintWidth);
            default:
                return  null;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void undo() {
        if (strokes != null && strokes.size() >= 1) {
            // Removes the most recently started stroke. Undoing an eraser stroke brings back what
            // it had cleared, because strokes are redrawn from scratch on each frame.
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokes != null && !strokes.isEmpty()) {
            // Drawing into an offscreen layer confines the eraser's CLEAR to earlier strokes in
            // this layer. Without the layer it would also clear whatever the canvas already holds
            // under this view.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            for(Stroke stroke : strokes) {
                stroke.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                currentStroke = createStroke();
                if (currentStroke == null) return false;
                currentStroke.start(x, y);
                // The stroke is appended at once so it is drawn during the drag, not only after
                // the finger lifts.
                strokes.add(currentStroke);
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // The previous point is passed before lastX and lastY are updated, so move gets
                // the old point and the new one.
                currentStroke.move(lastX, lastY, x, y);
                lastX = event.getX();
                lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                currentStroke.finish();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture is finished like a normal lift and its stroke stays in the
                // list.
                currentStroke.finish();
                break;
            }
        }
        // Every event triggers a redraw, and returning true keeps the rest of the gesture coming
        // to this view.
        invalidate();
        return true;
    }
}
