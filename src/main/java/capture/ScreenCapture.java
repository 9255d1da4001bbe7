/*
 * Captures a single frame from a MediaProjection. start validates the output path, starts a
 * HandlerThread and posts run onto it. run creates an RGBA ImageReader and a virtual display that
 * mirrors onto the reader's surface. Each available frame schedules a capture 100 ms later;
 * saveImage then reads the latest image, crops it, writes the JPEG, releases the display and
 * reader, reports through the callback and quits the thread.
 */
package capture;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Grabs one frame from a MediaProjection into a JPEG at outputPath. Set the output path and
 * callback before calling start.
 */
public class ScreenCapture implements Runnable {

    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;
    public String outputPath;
    public int width, height, density;
    public CaptureCallback callback;
    public String displayName;
    public HandlerThread thread;
    public Handler handler;

    /**
     * The method runs on the capture thread and closes the reader on both paths, whether an image
     * arrived or not.
     */
    public final void saveImage(ImageReader imageReader, VirtualDisplay display) {
        Image image = imageReader.acquireLatestImage();
        boolean written = false;
        if (image == null) {
            if (callback != null) {
                callback.onError("image is null");
            }
            imageReader.close();
        } else {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            // Only plane 0 is read, since an RGBA_8888 image carries all of its pixels in a single
            // plane.
            final Image.Plane plane = planes[0];
            final ByteBuffer buffer = plane.getBuffer();
            final int pixelStride = plane.getPixelStride();
            final int rowStride = plane.getRowStride();
            // Rows may be padded, so the bitmap is widened to the row stride and cropped afterwards.
            final int rowPadding = rowStride - pixelStride * imageWidth;
            // Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320 =
            // 32, so the bitmap is 1080 + 32 / 4 = 1088 pixels wide.
            final Bitmap bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // The crop uses the configured width and height, which match the reader's size because
            // run created the reader with them.
            final Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // The image can be closed here because copyPixelsFromBuffer has already copied its
            // pixels into the bitmap.
            image.close();
            ((Buffer) buffer).clear();

            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                written = cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                // A write failure leaves written false, so the error callback fires and onSuccess
                // is skipped.
                written = false;
            }
            if (!written && callback != null) {
                callback.onError("failed to write image");
            }

            cropBitmap.recycle();
            bitmap.recycle();
            imageReader.close();
        }
        // The display is released on both paths, but the virtualDisplay field still refers to it.
        if (display != null) {
            display.release();
        }
        if (projection != null) {
            projection = null;
        }

        // Without a written image only the error above is reported.
        if (written && callback != null) {
            callback.onSuccess(outputPath);
        }

        // Quitting the looper also drops any captures that are still queued, so later frame events
        // that were already scheduled do not run saveImage again.
        thread.quit();
    }

    /**
     * The display is created lazily once; later calls return the same display, whatever reader is
     * passed in.
     */
    public final VirtualDisplay ensureDisplay(ImageReader imageReader) {
        if (virtualDisplay == null) {
            virtualDisplay = projection.createVirtualDisplay(displayName, width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        }
        return virtualDisplay;
    }

    /**
     * When called from run's listener, both arguments are the same ImageReader; the capture runs
     * 100 ms later on the capture thread.
     */
    public final void scheduleCapture(final ImageReader reader, final ImageReader imageReader) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureFrame(imageReader, reader);
            }
        }, 100);
    }

    public final void captureFrame(ImageReader reader, ImageReader imageReader) {
        // At this point the display already exists, because run created it, so this call only
        // returns it.
        final VirtualDisplay display = ensureDisplay(imageReader);
        saveImage(reader, display);
    }

    public ScreenCapture(MediaProjection projection, String displayName, int width, int height, int density) {
        this.projection = projection;
        this.displayName = displayName;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        // A null or empty path is reported through the callback, and no thread is started.
        if (TextUtils.isEmpty(outputPath)) {
            if (callback != null) {
                callback.onError("require output file");
            }
            return;
        }

        thread = new HandlerThread("capture");
        thread.start();
        // The handler is bound to the new thread's looper, so run, the image listener and the
        // delayed capture all execute on that thread.
        handler = new Handler(thread.getLooper());
        handler.post(this);
    }

    @Override
    public void run() {
        ImageReader createdReader = null;
        try {
            // The reader is sized to the configured width and height, in RGBA_8888, and holds at
            // most 2 images.
            final ImageReader frameReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            createdReader = frameReader;
            frameReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    scheduleCapture(frameReader, reader);
                }
            }, handler);
            // Creating the display starts frames flowing into the reader's surface, which in turn
            // fires the listener.
            ensureDisplay(frameReader);
        } catch (Exception error) {
            if (callback != null) {
                callback.onError(error.getMessage());
            }
            if (createdReader != null) {
                createdReader.close();
            }
            thread.quit();
        }
    }
}
