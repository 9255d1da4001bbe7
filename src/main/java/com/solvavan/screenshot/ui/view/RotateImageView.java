/*
 * Image view that hands out its current bitmap and remembers the first drawable it saw when asked.
 */
package com.solvavan.screenshot.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    public Drawable originalDrawable;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        // Captured only on a call that finds the field null; if the view had no drawable then, a
        // later call captures the next one.
        if (originalDrawable == null) {
            originalDrawable = drawable;
        }
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // Only BitmapDrawable content yields a bitmap; any other drawable, or none, gives
            // null.
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            return null;
        }
    }
}
