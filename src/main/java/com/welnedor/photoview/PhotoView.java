package com.welnedor.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the screenshot preview pages. The image is fitted to the view and can be zoomed
 * with a pinch between 1x and 4x; the zoom resets when a new image is set.
 */
public class PhotoView extends AppCompatImageView {
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                if (next == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    if (getScaleType() != ScaleType.MATRIX) {
                        zoom.set(getImageMatrix());
                        setScaleType(ScaleType.MATRIX);
                    }
                    zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                    setImageMatrix(zoom);
                }
                scale = next;
                return true;
            }
        });
    }

    /**
     * A file URI is decoded here with BitmapFactory; other URIs go through ImageView.
     */
    @Override
    public void setImageURI(Uri uri) {
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
        if (uri != null && "file".equals(uri.getScheme())) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            super.setImageURI(uri);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // While zoomed the view keeps the gesture, so the pager does not take it.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return detector.isInProgress() || scale > 1f || super.onTouchEvent(event);
    }
}
