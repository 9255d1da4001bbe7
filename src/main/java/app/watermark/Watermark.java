/*
 * Base for watermarks placed on a recorded video; it stores a position as fractions of the output
 * size plus an anchor for each axis. It converts that position to pixels for each rotation. The
 * constructor reads the screen size and the video size before calling the subclass's parseConfig,
 * so parsing can use both. setX and setY take preview positions on the screen and update both the
 * screen fractions used for margins and the output ratios.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.solvavan.screenshot.ScreenshotApp;

import util.AppUtils;

import app.storage.ScreenUtils;

public abstract class Watermark {

    public Context context;
    public float xRatio, yRatio;
    public float xFraction, yFraction;
    public int screenWidth, screenHeight;
    public int longSide, shortSide;
    /**
     * An anchor of 1 means the ratio marks the right or bottom edge rather than the left or top.
     */
    public int xAnchor, yAnchor;
    public int width;
    public int height;
    public boolean enabled;

    public Watermark(String config) {
        context = ScreenshotApp.getInstance();
        DisplayMetrics dm = AppUtils.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        shortSide = Math.min(ScreenUtils.getVideoSize()[0], ScreenUtils.getVideoSize()[1]);
        longSide = Math.max(ScreenUtils.getVideoSize()[0], ScreenUtils.getVideoSize()[1]);
        parseConfig(config);
    }

    public abstract Bitmap render();

    /**
     * The rendered bitmap; rendering also sets width and height, so it is read before them.
     */
    public Bitmap getSource() {
        return render();
    }

    /**
     * Distance from the watermark's right edge to the right edge of the video at this rotation.
     */
    public int getOffsetX(int rotate) {
        // The video's short side is horizontal at rotations 0 and 180 and vertical at the other
        // two.
        int origin = (Surface.ROTATION_0 == rotate || Surface.ROTATION_180 == rotate) ? shortSide : longSide;
        return origin - getX(rotate) - getWidth();
    }

    /**
     * Distance from the watermark's bottom edge to the bottom edge of the video at this rotation.
     */
    public int getOffsetY(int rotate) {
        int origin = (Surface.ROTATION_0 == rotate || Surface.ROTATION_180 == rotate) ? longSide : shortSide;
        return origin - getY(rotate) - getHeight();
    }

    public abstract void parseConfig(String config);

    public int getHeight() {
        return height;
    }

    public int getX(int rotate) {
        // With shortSide 1080, xRatio 0.9, a right anchor and width 100, this gives 972 − 100 =
        // 872.
        int origin = (Surface.ROTATION_0 == rotate || Surface.ROTATION_180 == rotate) ? shortSide : longSide;
        int locateX = (int)(origin * xRatio);
        if (xAnchor == 1) {
            locateX = locateX - getWidth();
        }
        return locateX;
    }

    public int getY(int rotate) {
        int origin = (Surface.ROTATION_0 == rotate || Surface.ROTATION_180 == rotate) ? longSide : shortSide;
        int locateY = (int)(origin * yRatio);
        if (yAnchor == 1) {
            locateY = locateY - getHeight();
        }
        // in landscape, keep the watermark inside the short side
        if (Surface.ROTATION_0 != rotate && Surface.ROTATION_180 != rotate
                && height > 0 && locateY + height > origin) {
            locateY = origin - height;
        }
        return locateY;
    }

    public int getXMargin() {
        // A fraction of exactly 0 gets an extra 16 dp margin rather than touching the edge.
        return (int) (xFraction * screenWidth + (xFraction == 0 ? AppUtils.dpToPxInt(16f) : 0 ));
    }

    public int getYMargin() {
        return (int) (yFraction * screenHeight + (yFraction == 0 ? AppUtils.dpToPxInt(16f) : 0 ));
    }

    public int getWidth() {
        return width;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setX(int x) {
        xFraction = x * 1f / screenWidth;
        // Anchors to the nearer side by the watermark's centre. With screenWidth 1080, width 100
        // and x 900, the centre 950 is past 540, so xAnchor becomes 1 and xRatio (900+100)/1080 ≈
        // 0.926. getX turns that back into 1000 − 100 = 900 on a 1080 px short side.
        if (x + width / 2 < screenWidth / 2) {
            xAnchor = 0;
            xRatio = xFraction;
        } else {
            xAnchor = 1;
            xRatio = (x + width) * 1f / screenWidth;
        }
    }

    public void setY(int y) {
        yFraction = y * 1f / screenHeight;
        if (y + height / 2 < screenHeight / 2) {
            yAnchor = 0;
            yRatio = yFraction;
        } else {
            yAnchor = 1;
            yRatio = (y + height) * 1f / screenHeight;
        }
    }
}
