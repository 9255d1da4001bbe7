/*
 * Receives frames through a SurfaceTexture and draws them with GLES calls, after which they can be
 * read back as pixels or as a Bitmap. setup builds the renderer, wraps its texture in a
 * SurfaceTexture and a Surface, and sends frame-available callbacks to a dedicated HandlerThread.
 * The callback and awaitFrame hand off through frameLock and the frameAvailable flag. awaitFrame
 * then latches the frame with updateTexImage, so drawFrame and the read methods show it.
 * Subclasses can hook into drawFrame through onPreDraw and onPostDraw.
 */
package media.surface;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import app.egl.EglSurfaceHolder;
import graphics.gl.GlUtil;
import media.util.ImageUtils;
import media.util.Logger;
import render.shader.Program;
import render.shader.TextureProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class OutputSurface extends EglSurfaceHolder
        implements SurfaceTexture.OnFrameAvailableListener {
    public TextureRenderer renderer;
    public SurfaceTexture texture;
    public Surface surface;
    public HandlerThread handlerThread;
    public Handler handler;

    public final Object frameLock = new Object();
    public boolean frameAvailable;
    public ByteBuffer pixelBuffer;

    /**
     * All setup happens during construction, so getSurface returns a usable Surface as soon as the
     * object exists.
     */
    public OutputSurface() {
        setup(new TextureProgram());
    }

    public void onPreDraw(long time) {
    }

    public void onPostDraw(long time) {
    }

    @Override
    public void release() {
        Logger.logDebug("OutputSurface", "release egl");
        destroy();
        super.release();
        // The EGL state is freed first. Pending callbacks are dropped before the renderer, Surface
        // and SurfaceTexture are released, and the thread is stopped last.
        handler.removeCallbacksAndMessages(null);

        renderer.release();
        surface.release();
        texture.release();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    /**
     * SurfaceTexture.updateTexImage needs the GL context that owns the texture to be current on
     * the calling thread, so awaitFrame must run on that thread too.
     */
    public void updateTexImage() {
        GlUtil.checkGlError("before updateTexImage");
        texture.updateTexImage();
    }

    /**
     * Returns false when the wait ends without a frame. With millis = 0 it only checks the flag
     * once, and an interrupt starts the wait again with the full timeout.
     */
    public boolean awaitFrame(long millis) {
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us; a negative timeout waits without limit.
                    if (millis < 0) {
                        frameLock.wait();
                    } else if (millis > 0) {
                        frameLock.wait(millis);
                    }
                    if (!frameAvailable) {
                        return false;
                    }
                } catch (InterruptedException ex) {
                    continue;
                }
            }
            // Cleared inside the lock, so the next onFrameAvailable sets it afresh.
            frameAvailable = false;
        }

        updateTexImage();
        return true;
    }

    /**
     * Clears color and depth to opaque black, then draws in order: the pre hook, the texture, then
     * the post hook. All three get the same time.
     */
    public void drawFrame(long time) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        onPreDraw(time);
        renderer.draw(texture, time);
        onPostDraw(time);
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * glReadPixels fills rows starting from the bottom-left origin. The Bitmap then passes through
     * ImageUtils.mirror before it is returned.
     */
    public Bitmap readBitmap(int w, int h) {
        readPixels(w, h);
        if (pixelBuffer == null || pixelBuffer.remaining() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        return ImageUtils.mirror(bitmap, true);
    }

    public ByteBuffer readPixels(int w, int h) {
        if (pixelBuffer == null || pixelBuffer.capacity() < w * h * 4) {
            // Allocated again whenever a call asks for more pixels than the buffer holds. For
            // example, 1280x720 gives 1280*720*4 = 3,686,400 bytes.
            pixelBuffer = ByteBuffer.allocateDirect(w * h * 4);
            pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Rewinding before and after leaves the position at 0, both for the GL write and for the
        // caller's read.
        pixelBuffer.rewind();

        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        pixelBuffer.rewind();
        return pixelBuffer;
    }

    public void setBufferSize(int width, int height) {
        texture.setDefaultBufferSize(width, height);
    }

    /**
     * This replaces the renderer's MVP matrix, not the texture transform, because draw reads that
     * one from the SurfaceTexture again on every frame.
     */
    public void setTextureTransform(float[] transform, int offset) {
        renderer.setTransform(transform, offset);
    }

    public final void setup(Program drawer) {
        renderer = new TextureRenderer(drawer);
        renderer.init();

        Logger.logDebug("OutputSurface", "textureID=" + renderer.getTextureId());
        texture = new SurfaceTexture(renderer.getTextureId());

        handlerThread = new HandlerThread("Output Surface");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Callbacks arrive on the HandlerThread, not on the thread waiting in awaitFrame, which is
        // why the flag is guarded by frameLock.
        texture.setOnFrameAvailableListener(this, handler);

        surface = new Surface(texture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            // A frame arriving before awaitFrame consumed the previous one only keeps the flag set;
            // updateTexImage then latches the newest frame.
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }
}
