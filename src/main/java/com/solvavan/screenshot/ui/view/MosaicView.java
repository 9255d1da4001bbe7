/*
 * Lets the user paint over an image with a tiled pattern, and shows the pattern only where strokes
 * were painted. Touch events build MosaicStroke paths in view coordinates. onDraw composites them
 * in an offscreen layer: eraser strokes clear earlier stroke pixels, and the pattern bitmap is
 * drawn with SRC_IN so it survives only on painted pixels. updateBounds keeps the target rectangle
 * and pattern bitmap in step with the view and remaps existing strokes; onLayout or onMeasure
 * calls it, depending on useViewSize. renderBitmap replays the same compositing onto a copy of the
 * image at the image's own resolution.
 */
package com.solvavan.screenshot.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class MosaicView extends AppCompatImageView {

    /**
     * Pattern bitmap covering bounds. updateBounds rebuilds it whenever it is null or bounds
     * change, and it is drawn with srcInMode over the stroke layer.
     */
    public Bitmap mosaicBitmap;
    /**
     * Area in view coordinates where the mosaic applies: either the whole measured view or the
     * on-screen rectangle of the image, as chosen by useViewSize.
     */
    public RectF bounds;

    /**
     * Shared by every stroke and by the pattern draw, so each draw call sets its own width and
     * xfermode before drawing.
     */
    public Paint paint;
    public Mode mode;
    /**
     * Drawable resource tiled into the pattern; it must resolve to a BitmapDrawable because
     * createMosaicBitmap casts it.
     */
    public int mosaicResId;
    public MosaicStroke currentStroke;
    /**
     * Every stroke since the last clear, in drawing order. The order matters because an eraser
     * stroke only clears pixels of strokes drawn before it.
     */
    public ArrayList<MosaicStroke> strokes;

    /**
     * Position of the previous touch event, used as the curve control point and as the reference
     * for the movement threshold.
     */
    public float lastX, lastY;
    public final float defaultStrokeWidth = 20;
    /**
     * When true, bounds follow the measured view size and are refreshed in onMeasure; otherwise
     * they follow the image rectangle and are refreshed in onLayout.
     */
    public boolean useViewSize;
    /**
     * Ratio of the output bitmap width to the pattern bitmap width. renderBitmap sets it, and
     * drawMosaic reads it to size the offscreen layer.
     */
    public float scale;

    public PorterDuffXfermode srcInMode, clearMode;

    public MosaicView(Context context) {
        super(context);
        initPaint();
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MosaicView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(true);
        initPaint();
    }

    /**
     * One touch gesture's path plus the mode active when it began, replayed on every draw.
     */
    public class MosaicStroke implements Cloneable {
        public Path path = new Path();
        public Mode mode;
        public float startX,startY;
        public boolean moved;

        /**
         * Eraser strokes draw with CLEAR at width 42 (20 + 22), removing earlier stroke pixels in
         * the layer so the pattern vanishes there. Paint strokes draw normally at width 32 (20 +
         * 12). A stroke with any other mode reuses whatever width and xfermode the shared paint
         * last had.
         */
        public void draw(Canvas c) {
            if (path != null) {
                if (mode == Mode.ERASER) {
                    paint.setStrokeWidth(defaultStrokeWidth + 22);
                    paint.setXfermode(clearMode);
                } else if (mode == Mode.PAINT) {
                    paint.setStrokeWidth(defaultStrokeWidth + 12);
                    paint.setXfermode(null);
                }
                c.drawPath(path, paint);
            }
        }

        /**
         * Scales about the origin, so coordinates are multiplied directly: a point at (40, 60)
         * with factors 2 and 0.5 becomes (80, 30).
         */
        public void scale(float scaleX, float scaleY) {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            path.transform(matrix);
        }

        public void start(float eventX, float eventY) {
            startX = eventX;
            startY = eventY;
            path.moveTo(eventX, eventY);
        }

        /**
         * The copy shares this stroke's Path object rather than duplicating it, so later edits to
         * either path appear in both.
         */
        @Override
        public Object clone() {
            MosaicStroke stroke = new MosaicStroke();
            stroke.path = this.path;
            stroke.startX = this.startX;
            stroke.startY = this.startY;
            stroke.moved = this.moved;
            stroke.mode = this.mode;
            return stroke;
        }

        /**
         * Marks the stroke as moved so finish leaves the path as it is.
         */
        public void quadTo(float x1, float y1, float x2, float y2) {
            moved = true;
            path.quadTo(x1, y1, x2, y2);
        }

        public void finish() {
            // A tap without movement still leaves a visible dot
            if (!moved) {
                // The 0.1 px segment gives the round cap a non-empty path to draw, and invalidate
                // redraws because the path changed after the last move.
                path.lineTo(startX, startY + 0.1f);
                invalidate();
            }
        }
    }

    /**
     * Also creates the stroke list, the bounds rectangle and both xfermodes, so every constructor
     * calls it before the view can draw or take touches.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(defaultStrokeWidth + 12);
        strokes = new ArrayList<>();
        bounds = new RectF();
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    public final void updateBounds(boolean useViewSize) {
        RectF newBounds = useViewSize ?
                new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()) :
                getBitmapRect();
        // Empty bounds, as before measurement or with no image drawable, leave everything
        // unchanged, so createMosaicBitmap is never asked for a zero-area pattern.
        if (newBounds.isEmpty()) {
            return;
        }
        if (!this.bounds.equals(newBounds)) {
            // Strokes are remapped only when both rectangles have area, since the scale factors
            // divide by the old size.
            if (!newBounds.isEmpty()
                    && !this.bounds.isEmpty() && strokes.size() > 0) {
                // Example: old bounds (0, 0, 100, 200) and new bounds (10, 20, 210, 420) give a
                // translate by (0, 0), a scale by 2 and 2, then a translate by (10, 20), so a
                // stroke point at (50, 100) moves to (110, 220).
                Matrix strokeMatrix = new Matrix();
                strokeMatrix.setTranslate(-bounds.left, -bounds.top);
                strokeMatrix.postScale(newBounds.width() / bounds.width(),
                        newBounds.height() / bounds.height());
                strokeMatrix.postTranslate(newBounds.left, newBounds.top);
                for (MosaicStroke stroke : strokes) {
                    stroke.path.transform(strokeMatrix);
                }
            }
            this.bounds.set(newBounds);
            // Any change in bounds discards the old pattern, so a new one is tiled at the new
            // size.
            if (mosaicBitmap != null) {
                mosaicBitmap.recycle();
                mosaicBitmap = null;
            }
        }
        if (mosaicBitmap == null) {
           mosaicBitmap = createMosaicBitmap(newBounds);
        }
        // Scales the pattern to the bounds size; for a freshly tiled bitmap the factor only covers
        // the fraction lost to whole pixels, e.g. 100.5 over a 100 px bitmap gives 1.005.
        // Bitmap.createBitmap places its result at the origin, so the translation does not offset
        // pixels. This runs on every call, so the pattern is resampled on each pass.
        Matrix matrix = new Matrix();
        matrix.setTranslate(bounds.left, bounds.top);
        matrix.postScale((bounds.right - bounds.left) / mosaicBitmap.getWidth(),
                (bounds.bottom - bounds.top) / mosaicBitmap.getHeight());
        mosaicBitmap = Bitmap.createBitmap(mosaicBitmap, 0,0,
                mosaicBitmap.getWidth(), mosaicBitmap.getHeight(), matrix, true);
    }

    /**
     * Invalidating lets the empty stroke list take the mosaic off the screen on the next draw.
     */
    public void clearStrokes() {
        strokes.clear();
        invalidate();
    }

    /**
     * Makes a bitmap of the bounds' size, truncated to whole pixels, and repeats the tile from its
     * top-left corner. Example: bounds of 250 by 120 with a 100 by 50 tile give countX 3 and
     * countY 3, and the third column and row are cut off at the bitmap edge.
     */
    public final Bitmap createMosaicBitmap(RectF bounds) {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(mosaicResId);
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        int countX = (int) Math.ceil(bounds.width() / w);
        int countY = (int) Math.ceil(bounds.height() / h);
        Bitmap bitmap = Bitmap.createBitmap((int)bounds.width(),
                (int)bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Bitmap tile = drawable.getBitmap();
        // Tile the mosaic pattern over the whole area
        for (int i = 0; i < countY; i++) {
            for (int j = 0; j < countX; j++) {
                c.drawBitmap(tile, j * w, i * h, null);
            }
        }
        return bitmap;
    }

    /**
     * Returns a copy of the image with the mosaic burned in, and clears the strokes afterwards.
     */
    public Bitmap getImageBitmap() {
        return renderBitmap(true);
    }

    /**
     * Maps the drawable's intrinsic size through the image matrix's scale and translation, offsets
     * it by padding and clamps it to the view. Example: a 1000 by 500 drawable at scale 0.5 with
     * translation (0, 100) and no padding gives (0, 100, 500, 350), with right and bottom capped
     * at the view's width and height.
     */
    private RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF();
        }
        float[] values = new float[9];
        Matrix m = getImageMatrix();
        m.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float left = values[Matrix.MTRANS_X] + getPaddingLeft();
        float top = values[Matrix.MTRANS_Y] + getPaddingTop();
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();

        w = Math.round(w * scaleX);
        h = Math.round(h * scaleY);
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        float right = Math.min(w + left, getWidth());
        float bottom = Math.min(h + top, getHeight());
        return new RectF(left, top, right, bottom);
    }

    /**
     * Composites strokes and pattern into an offscreen layer and returns the layer's save count;
     * the caller must restore that layer before the result reaches the canvas. For display,
     * strokes are in view coordinates and the layer is clipped to bounds. Otherwise the canvas is
     * expected to be scaled by scale, so the layer size is divided by it, and translating by minus
     * bounds moves the bounds origin to the bitmap origin.
     */
    public final int drawMosaic(Canvas canvas, boolean forDisplay) {
        int w = canvas.getWidth(), h = canvas.getHeight();
        int layerId;
        if (forDisplay) {
            layerId = canvas.saveLayer(0, 0, w, h, null,
                    Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(bounds);
        } else {
            layerId = canvas.saveLayer(0, 0, w / scale, h / scale, null,
                    Canvas.ALL_SAVE_FLAG);
        }
        // This save only undoes the translation; the layer stays open for the caller.
        canvas.save();
        if (!forDisplay) {
            canvas.translate(-bounds.left, -bounds.top);
        }
        for (MosaicStroke stroke : strokes) {
            stroke.draw(canvas);
        }
        // The mosaic only shows where strokes were drawn
        paint.setXfermode(srcInMode);
        if (mosaicBitmap != null) {
            canvas.drawBitmap(mosaicBitmap, bounds.left, bounds.top, paint);
        }
        canvas.restore();
        // Resetting the xfermode keeps later stroke draws from inheriting SRC_IN.
        paint.setXfermode(null);
        return layerId;
    }

    /**
     * Starts from a mutable copy of the image bitmap, or from a blank view-sized bitmap when there
     * is none, and draws the mosaic over it at the image's resolution.
     */
    public Bitmap renderBitmap(boolean restoreMode) {
        Bitmap bitmap;
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap srcBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (srcBitmap == null) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        int bitmapWidth = bitmap.getWidth();
        if (mosaicBitmap != null) {
            // Example: a 1080 px wide image with a 540 px wide pattern gives scale 2, so strokes
            // recorded in view coordinates, and their widths, are drawn twice as large.
            scale = bitmapWidth / (float) mosaicBitmap.getWidth();
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.scale(scale, scale);
            drawMosaic(canvas, false);
            // drawMosaic's own restore only undid its translation, so this restore pops the layer
            // it opened and composites it onto the bitmap.
            canvas.restore();
            // With restoreMode set, the strokes are discarded once baked in, so the on-screen
            // overlay disappears.
            if (restoreMode) {
                clearStrokes();
            }
        }
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no strokes the layer would draw nothing, so it is not allocated.
        if (!strokes.isEmpty()) {
            int layerId = drawMosaic(canvas, true);
            // Closes the layer from drawMosaic, compositing the masked pattern over the image.
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only one of onLayout and onMeasure refreshes bounds. The image rectangle depends on the
        // image matrix, which ImageView sets during layout.
        if (!useViewSize) {
            updateBounds(useViewSize);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (useViewSize) {
            updateBounds(useViewSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the move and up events of each gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float eventX = event.getX();
                float eventY = event.getY();
                // A new stroke is added at touch-down so it draws at once. In Mode.NONE the touch
                // is ignored and no current stroke is set, which disables the move and up
                // branches.
                if (mode != Mode.NONE) {
                    currentStroke = new MosaicStroke();
                    currentStroke.start(eventX, eventY);
                    currentStroke.mode = mode;
                    strokes.add(currentStroke);
                    invalidate();
                    lastX = eventX;
                    lastY = eventY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    float x = event.getX();
                    float y = event.getY();
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);

                    // The 5 px threshold is measured from the previous event, not from the last
                    // point added, because lastX and lastY update on every move. The previous
                    // event becomes the control point and the current one the end point.
                    if (dx > 5 || dy > 5) {
                        currentStroke.quadTo(lastX, lastY, x, y);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    // Clearing currentStroke ends the gesture; the stroke itself stays in strokes.
                    currentStroke.finish();
                    currentStroke = null;
                }
                break;
        }
        return true;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Dropping the bitmap and requesting layout makes the next updateBounds tile the new resource
     * even when bounds are unchanged.
     */
    public void setMosaicRes(int res) {
        mosaicBitmap = null;
        mosaicResId = res;
        requestLayout();
    }

    public enum Mode {
        NONE, ERASER, PAINT
    }

    public void setOnMosaicChangedListener(OnMosaicChangedListener l) {

    }

    public interface OnMosaicChangedListener {

    }
}
