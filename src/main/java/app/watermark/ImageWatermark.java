/*
 * Loads a picture watermark from a file path or a built-in drawable and scales it either for the
 * video (render) or for the on-screen preview (renderFit). parseConfig fills the source, scale and
 * position fields from a comma-separated string and falls back to a drawable when the file is
 * missing. serialize writes those fields back in the eleven-field order that parseConfig reads.
 * Both render methods decode the image, undo its Exif rotation and scale it, then record width and
 * height. The size getters and the base class's positioning read those values afterwards.
 */
package app.watermark;

import app.res.DrawableIds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import com.solvavan.screenshot.ScreenshotApp;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ImageWatermark extends Watermark {
    /**
     * Fallback fraction of the video's short side, used as the rendered width when scale is not
     * positive.
     */
    public final float defaultSize = 0.0222f;
    public float scale;
    public int sourceType;
    public String imagePath;
    public int resourceId;
    public final int typeResource = 0;
    public final int typeFile = 1;

    public ImageWatermark(String config) {
        super(config);
    }

    @Override
    public Bitmap render() {
        Bitmap bitmap;
        if (sourceType == typeFile) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds so that an oversized file can be subsampled
            // before its pixels are loaded; a 4000 px wide image, for example, gives inSampleSize
            // 4000/800 = 5.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int maxSide = Math.max(options.outWidth, options.outHeight);
            if (maxSide > 1280) {
                options.inSampleSize = maxSide / 800;
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } else  {
            bitmap = BitmapFactory.decodeResource(ScreenshotApp.getInstance().getResources(), resourceId);
        }
        bitmap = applyExifRotation(bitmap);
        // The local defaultSize shadows the field: it holds the video's short side, while
        // this.defaultSize is the fallback fraction. The ratio makes the output width the short
        // side times the scale, e.g. 1080 × 0.0222 ≈ 24 px when scale is 0.
        int defaultSize = shortSide;
        float ratio = defaultSize * (scale > 0 ? scale : this.defaultSize) / bitmap.getWidth();
        bitmap = scaleBitmap(bitmap, ratio);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        return bitmap;
    }

    @Override
    public void parseConfig(String config) {
        // Fields 0–5 are scale, xRatio, yRatio, source type, resource id and enabled. Field 4 is
        // not read, because resourceId is picked from the locale below. With fewer than 11 fields
        // the path sits at index 6, the anchors are 0 and the fractions copy the ratios.
        if (config != null && config.length() != 0) {
            String[] strs = config.split(",");
            scale = Float.parseFloat(strs[0]);
            xRatio = Float.parseFloat(strs[1]);
            yRatio = Float.parseFloat(strs[2]);
            enabled = Boolean.parseBoolean(strs[5]);
            if (strs.length < 11) {
                imagePath = strs[6];
                xAnchor = 0;
                yAnchor = 0;
                xFraction = xRatio;
                yFraction = yRatio;
            } else {
                xAnchor = Integer.parseInt(strs[6]);
                yAnchor = Integer.parseInt(strs[7]);
                xFraction = Float.parseFloat(strs[8]);
                yFraction = Float.parseFloat(strs[9]);
                imagePath = strs[10];
            }
            File file = new File(imagePath);
            sourceType = Integer.parseInt(strs[3]);
            // A file source whose file no longer exists falls back to the drawable, so render
            // still has something to decode.
            if (sourceType == typeFile && !file.exists()) {
                sourceType = typeResource;
            }
        } else {
            // With no config, scale stays 0, so render uses defaultSize, and enabled stays false.
            sourceType = typeResource;
            xRatio = 0.0222f;
            yRatio = 0.0222f;
        }
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = ScreenshotApp.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = ScreenshotApp.getInstance().getResources().getConfiguration().locale;
        }
        // Runs on both branches: a language containing "zh" picks one of two drawables depending
        // on whether the country is TW or HK, and any other language gets a third.
        String language = locale.getLanguage();
        if (language != null && language.toLowerCase().contains("zh")) {
            if ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())) {
                resourceId = DrawableIds.ic_default_watermark_3;
            } else {
                resourceId = DrawableIds.ic_default_watermark_2;
            }
        } else {
            resourceId = DrawableIds.ic_default_watermark_0;
        }
    }

    public Bitmap renderFit() {
        Bitmap bitmap;
        if (sourceType == typeFile) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int maxSide = Math.max(options.outWidth, options.outHeight);
            if (maxSide > 1280) {
                options.inSampleSize = maxSide / 800;
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } else  {
            bitmap = BitmapFactory.decodeResource(ScreenshotApp.getInstance().getResources(), resourceId);
        }
        bitmap = applyExifRotation(bitmap);
        // A positive scale is a fraction of the screen width. Otherwise the image keeps its
        // decoded size and scale is derived from it: 270 px on a 1080 px screen gives 0.25, so
        // getPercent reports 25.
        if (scale > 0) {
            float targetWidth = screenWidth * scale;
            float ratio = targetWidth / bitmap.getWidth();
            bitmap = scaleBitmap(bitmap, ratio);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            scale = width * 1f / screenWidth;
        }
        return bitmap;
    }

    public int getPercent() {
        return (int) (scale * getMaxPercent());
    }

    public int getMaxPercent() {
        return 100;
    }

    public int getScaledHeight() {
        // Keeps the aspect ratio of the last rendered bitmap, so render or renderFit must run
        // first to set width and height.
        return (int) (scale * screenWidth / width * height);
    }

    public int getMode() {
        return 1;
    }

    public int getScaledWidth() {
        return (int) (scale * screenWidth);
    }

    public int getSourceType() {
        return sourceType;
    }

    public final Bitmap applyExifRotation(Bitmap bitmap) {
        Matrix matrix = null;
        try {
            // Read the Exif orientation data
            int degree = 0;
            // Only file sources carry Exif data, so drawables keep degree 0. Any orientation other
            // than the three plain rotations, such as a mirrored one, is left unrotated.
            if (sourceType == typeFile && imagePath != null) {
                ExifInterface exif = new ExifInterface(imagePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
            if (degree != 0) {
                matrix = new Matrix();
                matrix.postRotate(degree);
            }
        } catch (IOException e) {
            // unreadable Exif data: keep the image as it is
        }
        // A null matrix applies no transform; a 90 or 270 degree turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    public final Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setScale(int progress) {
        // Progress 0–100 maps to 0–1 of the screen width (25 gives 0.25), which renderFit and
        // getScaledWidth use.
        scale = progress / 100f;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String serialize() {
        return scale + "," + xRatio + "," + yRatio + "," + sourceType + "," + resourceId + "," + enabled
                + "," + xAnchor + "," + yAnchor + "," + xFraction + "," + yFraction + "," + imagePath;
    }
}
