/*
 * Runs a hardware MediaCodec on its own thread. run starts the codec through the subclass's
 * startCodec, drains output until a stop is requested, then releases the codec and reports
 * onStopped. Producers feed frames through queueInput, which shares the object monitor with
 * releaseCodec, so a frame cannot be queued while the codec is being torn down. End-of-stream seen
 * on output sets the stop request; signalEos queues the input end-of-stream that leads there.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import media.util.Logger;

public abstract class HardwareCodec extends BaseCodec {
    public CodecConfig config;
    /**
     * Null until assigned and again after releaseCodec; queueInput and drainOutput return early
     * while it is null.
     */
    public CodecWrapper codec;

    public abstract boolean startCodec() throws Exception;

    /**
     * Passed as the render flag when each output buffer is released, deciding whether it goes to
     * the configured output surface.
     */
    public abstract boolean shouldRender();

    @Override
    public String getDefaultName() {return "HWCodec";}

    /**
     * Copies one frame into a codec input buffer and queues it. Returns false without counting the
     * frame when stopping, with no codec, for a time not later than the last one, when no buffer
     * frees up in time, or on a codec error. Errors also go to callback.
     */
    public synchronized boolean queueInput(
            ByteBuffer buf,
            int offset, // where does buffer begins for input buffer
            int size,
            long presentationTimeUs,
            int flags) { // BUFFER_FLAG_KEY_FRAME or BUFFER_FLAG_CODEC_CONFIG or BUFFER_FLAG_END_OF_STREAM

        if (isStopRequested()) {
            Logger.logError(name,"stop is marked, not accepting anymore frames.");
            return false;
        }

        if (codec == null)
            return false;

        // End-of-stream input may reuse an old time, so adjustTimestamp pushes it past the last
        // one instead of rejecting it. Any other frame that does not advance comes back negative
        // and is refused here.
        boolean isEos = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        long outputPresentationTimeUs = adjustTimestamp(presentationTimeUs, isEos);
        if (outputPresentationTimeUs < 0)
            return false;

        int inputBufId;
        try {
            // Waits at most 10 ms (the timeout is in microseconds) for a free input buffer; a
            // negative id means none became free in time.
            inputBufId = codec.dequeueInputBuffer(10 * 1000);
        } catch (Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
                Logger.logError(name,"dequeueInputBuffer failed: transient %b, recoverable %b", ce.isTransient(), ce.isRecoverable());
            } else {
                Logger.logError(name,"dequeueInputBuffer failed: " + e.getMessage());
            }
            if (callback != null)
                callback.onError(HardwareCodec.this, new Exception("dequeueInputBuffer failed", e));
            return false;
        }

        if (inputBufId < 0) {
            Logger.logError(name,"dequeueInputBuffer failed: %d", inputBufId);
            return false;
        }

        ByteBuffer codecBuf = codec.getInputBuffer(inputBufId);
        if (codecBuf != null && buf != null) {
            ((Buffer) buf).limit(Math.min(Math.min(buf.position() + size, buf.capacity()), codecBuf.remaining()));
            codecBuf.put(buf);
        }

        try {
            codec.queueInputBuffer(inputBufId, offset, size, outputPresentationTimeUs, flags);
            if (isEos)
                Logger.logDebug(name,"got eos, size:%d, time:%d", size, outputPresentationTimeUs);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(name,e,"queueInputBuffer failed");
            if (callback != null)
                callback.onError(HardwareCodec.this, new Exception("queueInputBuffer failed", e));
            return false;
        }

        // Counted only after a successful queue, so inputFrames matches the frames the codec
        // accepted.
        onInputFrame();
        return true;
    }

    public CodecConfig getConfig() {
        return config;
    }

    public void signalEos() {
        // Sends an empty end-of-stream buffer with time 0, and adjustTimestamp moves it past the
        // last frame, to 1300 after a frame at relative 1000. The false result from queueInput,
        // for example when a stop was already requested, is ignored here.
        queueInput(null, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    public final void drainOutput() {
        if (codec == null)
            return;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outBufId;
        try {
            // Blocks up to 10 ms so the run loop keeps checking the stop request. On a timeout no
            // branch below matches, and bufferInfo keeps its zero flags.
            outBufId = codec.dequeueOutputBuffer(bufferInfo, 10 * 1000);
        } catch (Exception e) {
            Logger.logError(name,"dequeueOutputBuffer failed: %s", e.getMessage());
            if (callback != null)
                callback.onError(HardwareCodec.this, new Exception("dequeueOutputBuffer failed", e));
            return;
        }

        if (outBufId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat fmt = codec.getOutputFormat();
            Logger.logDebug(name, "encoder output format changed: %s", fmt.toString());
            if (callback != null)
                callback.onFormatChanged(HardwareCodec.this, fmt);
        } else if (outBufId >= 0) {
            // The buffer is narrowed next so the callback sees exactly bufferInfo.size bytes
            // starting at bufferInfo.offset.
            ByteBuffer outBuf = codec.getOutputBuffer(outBufId);
            ((Buffer) outBuf).position(bufferInfo.offset);
            ((Buffer) outBuf).limit(bufferInfo.offset + bufferInfo.size);

            boolean needDrop = false;
            if (callback != null) {
                boolean keep = callback.onOutputBuffer(HardwareCodec.this, outBuf, bufferInfo);
                needDrop = !keep;
            }

            ((Buffer) outBuf).clear();

            if (needDrop)
                onFrameDropped();
            else
                onOutputFrame();

            try {
                // A failed release is only logged; the frame was already counted above.
                boolean render = shouldRender();
                codec.releaseOutputBuffer(outBufId, render);
            } catch (Exception e) {
                Logger.logError(name,"releaseOutputBuffer failed: %s", e.getMessage());
            }

        }

        // Output end-of-stream ends the run loop at its next check, leading to releaseCodec and
        // onStopped.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            setStopRequested(true);
            Logger.logInfo(name, "saw eos");
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Ignore codec config data.
            bufferInfo.size = 0;
        }
    }

    /**
     * Stop and release each sit in their own try, so a failing stop still lets release run. The
     * finally nulls codec even if release throws, which makes later calls no-ops.
     */
    public final synchronized void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
                Logger.logInfo(name, "encoder stopped");
            } catch (Exception e) {
                Logger.logError(name,"stop failed: %s", e.getMessage());
            }

            try {
                codec.release();
                Logger.logInfo(name, "encoder released");
            } catch (Exception e) {
                Logger.logError(name,"release failed: %s", e.getMessage());
            } finally {
                codec = null;
            }
        }
    }

    /**
     * If startCodec throws or returns false, only onError is reported. onStarted and onStopped are
     * never called, and releaseCodec does not run.
     */
    @Override
    public void run() {
        boolean started;
        try {
            started = startCodec();
        } catch (Exception e) {
            if (callback != null)
                callback.onError(HardwareCodec.this, e);
            setStopRequested(true);
            return;
        }

        if (!started) {
            if (callback != null)
                callback.onError(HardwareCodec.this, new Exception("start failed"));
            setStopRequested(true);
            return;
        }

        if (callback != null)
            callback.onStarted(HardwareCodec.this);

        // Each pass handles at most one output buffer or format change.
        while (!isStopRequested())
            drainOutput();

        Logger.logDebug(name,"remain: input frame %d, output frame %d, dropped frame %d", inputFrames, outputFrames, droppedFrames);
        releaseCodec();

        if (callback != null)
            callback.onStopped(HardwareCodec.this);
    }
}
