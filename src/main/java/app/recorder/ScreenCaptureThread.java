/*
 * Mirrors a MediaProjection onto a virtual display backed by a RecordSurface and paces the redraws
 * of that surface on this thread. run builds the surface and the display, then loops:
 * checkFrameSchedule blocks while frozen and sleeps until frameIntervalMs has passed since
 * lastTime, awaitFrame waits for new content, and drawFrame renders with a timestamp that leaves
 * out frozen time. pause, resume and stop change isFrozen under lockObj and notify it, which wakes
 * any wait in checkFrameSchedule. Pending screenshots are read from the surface before the next
 * frame is drawn and handed to the listener.
 */
package app.recorder;

import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.SystemClock;

import app.decoration.DecorationList;
import java.util.concurrent.atomic.AtomicInteger;
import media.util.Logger;
import media.util.ManagedThread;
import render.SortedItems;

public class ScreenCaptureThread extends ManagedThread {
    public interface CaptureListener {
        void onShot(int index, Bitmap bitmap);
        void onPause(ScreenCaptureThread captureThread);
        void onResume(ScreenCaptureThread captureThread);
        void onFrame(ScreenCaptureThread captureThread, long timeNs);
        void onStart(ScreenCaptureThread captureThread);
        void onStop(ScreenCaptureThread captureThread);
        void onError(ScreenCaptureThread captureThread, Exception e);
    }

    public MediaProjection mediaProjection;
    public CaptureListener listener;
    /**
     * The field is volatile because it is read without the lock in the fast-path checks of pause,
     * resume and checkFrameSchedule.
     */
    public volatile boolean isFrozen;
    public final Object lockObj = new Object();
    /**
     * lastTime is -1 before the first frame and -2 after a pause, and both values make the two
     * timing getters return 0. freezeTimeTaken adds up the paused nanoseconds.
     */
    public long firstTime, freezeTime, freezeTimeTaken, lastTime, timeoutMs = 200, frameIntervalMs;
    public int imageWidth, imageHeight, dpi, rotation;
    public boolean filterEnabled;
    public SortedItems textureProvider;
    public DecorationList overlayProvider;
    /**
     * Holds the number of screenshots still to take. The loop decrements it once for each drawn
     * frame.
     */
    public AtomicInteger pendingShots = new AtomicInteger(0);

    public ScreenCaptureThread(MediaProjection projection, int width, int height, int dpi, int fps) {
        this.mediaProjection = projection;
        this.imageWidth = width;
        this.imageHeight = height;
        this.dpi = dpi;
        // At 30 fps the interval is 33 ms. At 2 fps, 500 ms is capped to 200. At 0 fps, 1000f/0 is
        // Infinity, which casts to Long.MAX_VALUE and is also capped to 200.
        frameIntervalMs = Math.min((long) (1000f / fps), timeoutMs);
    }

    @Override
    public boolean stop() {
        // Clearing isFrozen and notifying wakes a paused or sleeping loop so that it sees the stop
        // request.
        synchronized (lockObj) {
            isFrozen = false;
            lockObj.notifyAll();
        }
        return super.stop();
    }

    // time left until the next frame is due
    public final long getTimeToNextFrame() {
        // A negative lastTime (no frame yet, or just resumed) means there is nothing to wait for.
        if (lastTime < 0) {
            return 0;
        }
        // For example, with a 33 ms interval and 10 ms since the last frame, 23 ms remain. An
        // overdue frame gives 0.
        return Math.max(0, frameIntervalMs - (SystemClock.elapsedRealtime() - lastTime));
    }

    // time left until the frame wait times out
    public final long getAwaitTimeout() {
        if (lastTime < 0) {
            return 0;
        }
        return Math.max(0, timeoutMs - (SystemClock.elapsedRealtime() - lastTime));
    }

    /**
     * Returns true only when, after any pause and sleep, the thread is neither stopping nor
     * frozen. A stop request or an interrupt yields false, and the loop then skips drawing.
     */
    public final boolean checkFrameSchedule() {
        try {
            // pause if needed
            if (!isStopRequested() && isFrozen) {
                synchronized(lockObj) {
                    while (!isStopRequested() && isFrozen) {
                        // The -2 marker lets the resume branch below detect that a pause happened,
                        // and it makes the sleep step return at once.
                        lastTime = -2;
                        freezeTime = System.nanoTime();
                        if (null != listener) listener.onPause(this);
                        lockObj.wait();
                    }
                }
            }
            // sync time by sleep
            long syncTime = getTimeToNextFrame();
            if (!isStopRequested() && syncTime > 0) {
                synchronized(lockObj) {
                    while (!isStopRequested()) {
                        // wake or timeout
                        syncTime = getTimeToNextFrame();
                        if (syncTime <= 0) {
                            break;
                        }
                        lockObj.wait(syncTime);
                    }
                }
            }
            // check if resume
            if (!isStopRequested() && !isFrozen) {
                // if pause in last frame, while(isFrozen)
                if (lastTime == -2) {
                    // The pause length is added so that later frame timestamps carry on from where
                    // they stopped instead of jumping ahead.
                    freezeTimeTaken += System.nanoTime() - freezeTime;
                    if (null != listener) listener.onResume(this);
                }
                return true;
            }
        } catch(InterruptedException e) {
            // interrupted while waiting, skip this frame
        }
        return false;
    }

    public void pause() {
        if (isStopRequested() || isFrozen) return;
        synchronized (lockObj) {
            // double lock: ensure correct state
            if (!isStopRequested() && !isFrozen) {
                isFrozen = true;
            }
            lockObj.notifyAll();
        }
    }

    public void resume() {
        if (isStopRequested() || !isFrozen) return;
        synchronized (lockObj) {
            // double lock: ensure correct state
            if (!isStopRequested() && isFrozen) {
                isFrozen = false;
            }
            lockObj.notifyAll();
        }
    }

    public void setPreShotCount(int count) {
        // A new batch cannot be set while an earlier one is still being taken.
        if (pendingShots.get() > 0) throw new IllegalStateException("pre shot has not complete");
        pendingShots.set(count);
    }

    public void setTextureProvider(SortedItems textureProvider) {
        this.textureProvider = textureProvider;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    public void setOverlayProvider(DecorationList overlayProvider) {
        this.overlayProvider = overlayProvider;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
    }

    @Override
    public void run() {
        if (null != listener) listener.onStart(this);
        firstTime = freezeTime = freezeTimeTaken = 0;
        RecordSurface recordSurface = null;
        VirtualDisplay virtualDisplay = null;
        boolean hasError = false;
        try {
            recordSurface = new RecordSurface(imageWidth, imageHeight, rotation);
            recordSurface.setTextureSink(textureProvider);
            recordSurface.setOverlaySink(overlayProvider);
            recordSurface.setFilterEnabled(filterEnabled);
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "Capturing Display",
                    imageWidth,
                    imageHeight,
                    dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    recordSurface.getSurface(),
                    null,
                    null);
            Logger.logDebug(name, "screen capture loop:display=%s", virtualDisplay);
        } catch(Exception e) {
            hasError = true;
            setStopRequested(true);
            // An init failure requests a stop, so the capture loop is skipped but the cleanup
            // below still runs.
            if (null != listener) listener.onError(this, new Exception("screen capture init resource error", e));
        }
        if (!hasError) {
            try {
                // An interrupt during this short delay is only printed, and the loop starts
                // anyway.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Marks that no frame has been drawn yet, so the first schedule check does not wait.
            lastTime = -1;
            int lastPendingShot = 0;
            while (!isStopRequested()) {
                try {
                    if (checkFrameSchedule()) {
                        // The first frame is awaited in steps of timeoutMs, so that a stop request
                        // is still seen when no frame comes. Later waits are bounded by what is
                        // left of timeoutMs since the last frame.
                        if (!recordSurface.awaitFrame(firstTime == 0 ? timeoutMs : getAwaitTimeout()) && firstTime == 0) {
                            continue;
                        }
                        // After the first frame, a timed-out awaitFrame still falls through here
                        // and the current content is drawn again.
                        lastTime = SystemClock.elapsedRealtime();
                        long now = System.nanoTime(), realTime = now;
                        if (firstTime == 0) {
                            firstTime = now;
                        }
                        if (null != listener) {
                            // in next shot loop, restart count
                            if (lastPendingShot == 0 && lastPendingShot != pendingShots.get()) {
                                lastPendingShot = pendingShots.get();
                            }
                            // read pixel before draw next frame
                            if (pendingShots.get() > 0) {
                                // MUST read in GL thread
                                Bitmap bitmap = recordSurface.readBitmap(imageWidth, imageHeight);
                                listener.onShot(lastPendingShot - pendingShots.get(), bitmap);
                                pendingShots.decrementAndGet();
                            }
                            // in next record loop, reset count
                            if (pendingShots.get() == 0 && lastPendingShot != 0) {
                                lastPendingShot = 0;
                            }
                        }
                        recordSurface.setRotation(rotation);
                        // Nanoseconds are turned into microseconds after removing the start time
                        // and the frozen time. For example, 5 s after the first frame with 2 s
                        // frozen gives 3,000,000.
                        now = (now - (firstTime + freezeTimeTaken)) / 1000;
                        recordSurface.drawFrame(now);
                        if (null != listener) {
                            // The listener gets the same offset in nanoseconds.
                            listener.onFrame(this, realTime - (firstTime + freezeTimeTaken));
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the loop ends it, and it also suppresses onStop below.
                    setStopRequested(true);
                    hasError = true;
                    if (null != listener) listener.onError(this, new Exception("screen capture work error", e));
                }
            }
        }
        // Cleanup runs after both a normal stop and an error. It clears both providers and drops
        // them from this thread.
        try {
            if (null != virtualDisplay) {
                virtualDisplay.release();
            }
            if (null != recordSurface) {
                recordSurface.release();
            }
            if (null != mediaProjection) {
                mediaProjection = null;
            }
            if (null != textureProvider) {
                textureProvider.clear();
                textureProvider = null;
            }
            if (null != overlayProvider) {
                overlayProvider.clear();
                overlayProvider = null;
            }
        } catch(Exception e) {
            hasError = true;
            if (null != listener) listener.onError(this, new Exception("screen capture stop error", e));
        }
        // onStop is called only if no init, loop or cleanup error occurred.
        if (!hasError && null != listener) listener.onStop(this);
    }
}
