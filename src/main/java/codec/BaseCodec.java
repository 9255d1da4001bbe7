/*
 * Base for codec threads. It counts input, output and dropped frames under a shared lock, logs
 * those counts when stopped, and turns incoming presentation times into strictly increasing output
 * times. Subclasses call the on*Frame methods as frames move through and report events to the
 * Callback set through setCallback.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import media.util.Logger;
import media.util.ManagedThread;

public abstract class BaseCodec extends ManagedThread {
    public int inputFrames;
    public int outputFrames;
    public int droppedFrames;

    public long baseTimestamp;
    public long lastTimestamp;

    /**
     * Guards the three frame counters, which the increment methods and stop read or change from
     * different threads.
     */
    public final Object lock = new Object();

    @Override
    public boolean start() {
        baseTimestamp = 0;
        // Starting lastTimestamp at -1 lets a first relative time of 0 pass the
        // strictly-increasing check.
        lastTimestamp = -1;
        return super.start();
    }

    @Override
    public boolean stop() {
        boolean ret = super.stop();
        synchronized (lock) {
            Logger.logDebug(name, "stop codec, input frame:%d, output frame:%d, dropped frame:%d",
                    inputFrames, outputFrames, droppedFrames);
        }
        return ret;
    }

    /**
     * Returns timestamp minus baseTimestamp when that exceeds lastTimestamp, and records it as the
     * new last. Otherwise it returns -1 and keeps lastTimestamp. An end-of-stream time that would
     * not advance is moved past the last one instead: with lastTimestamp 1000, an EOS at relative
     * 900 yields 1300, while a plain frame at 900 yields -1.
     */
    public long adjustTimestamp(long timestamp, boolean isEos) {
        if (baseTimestamp == -1) // first run
            baseTimestamp = timestamp;
        long ret = timestamp - baseTimestamp;
        if (isEos && ret <= lastTimestamp)
            ret = lastTimestamp + 300;
        if (ret <= lastTimestamp) {
            Logger.logWarning(name, "current timestamp<%d> < last timestamp<%d>", ret, lastTimestamp);
            ret = -1;
        } else
            lastTimestamp = ret;
        return ret;
    }

    public interface Callback {
        void onStarted(BaseCodec codec);

        void onStopped(BaseCodec codec);

        void onError(BaseCodec codec, Exception e);

        void onSurfaceReady(BaseCodec codec, Surface surface);

        void onFormatChanged(BaseCodec codec, MediaFormat fmt);

        // Returning false counts the frame as dropped.
        boolean onOutputBuffer(BaseCodec codec, ByteBuffer buf, MediaCodec.BufferInfo bufferInfo);
    }

    public Callback callback;

    public void onFrameDropped() {
        synchronized (lock) {
            ++droppedFrames;
        }
    }

    public void onInputFrame() {
        synchronized (lock) {
            ++inputFrames;
        }
    }

    public void onOutputFrame() {
        synchronized (lock) {
            ++outputFrames;
        }
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }
}
