/*
 * Runs a screen recording through one of three pipelines chosen by mode. Mode 2 hands everything
 * to a ScreenRecorder. Mode 0 renders the projected screen with a ScreenCaptureThread onto the
 * input surface of a SurfaceEncoder, and any other mode only starts that encoder. When audio is
 * enabled, mic and/or system sources feed an AudioCapture, an optional AudioProcessor and an
 * AacEncoder. Encoder output is rebased in time and written to a SplittingMuxer, which starts once
 * every expected track is added and stops once both track indices are back at -1. Lifecycle events
 * reach the RecorderListener on the handler's thread, and state records which component failed.
 */
package app.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import audiocapture.AudioCapture;
import media.audio.AacEncoder;
import media.audio.AudioEncoderBase;
import audiosource.InternalAudioSource;
import audiosource.MicAudioSource;
import audiosource.PcmSource;
import codec.BaseCodec;
import codec.CodecConfig;
import app.decoration.DecorationConfig;
import app.decoration.DecorationList;
import media.surface.EncoderSurface;
import media.encoder.AbstractEncoder;
import media.encoder.SurfaceEncoder;
import app.muxer.SplittingMuxer;
import render.SortedItems;
import media.util.Logger;
import media.util.RecordingHelper;

/** @noinspection unused*/
public abstract class ScreenRecorder2 implements SplittingMuxer.SplitListener {
    private static final String TAG = "ScreenRecorder";

    /**
     * In mode 0 this list is wrapped in a SortedItems and given to the capture thread as its
     * texture provider.
     */
    public List timedItems;
    /**
     * Filled by addDecoration and, in mode 0, wrapped in a DecorationList as the capture thread's
     * overlay provider.
     */
    public List decorations;
    public BitmapListener bitmapListener;
    public FormatListener formatListener;
    public Context context;
    public Handler handler;
    public String path;
    public RecorderListener listener;
    /**
     * Set by the video encoder's onSurfaceReady and read when screen capture starts, where
     * AdvancedRecorderCallback.onStart wraps it in an EncoderSurface.
     */
    public Surface surface;
    public AbstractEncoder videoSource;
    public int width;
    public int height;
    public int bitrate;
    public int frameRate;
    public int iFrameInterval;
    public boolean moovCache;
    /**
     * Handed to the muxer only when greater than zero, so 0 keeps the muxer's own limit.
     */
    public long maxFileSize;
    public boolean builtinMuxer;
    public boolean use64BitOffset;
    public boolean audioEnabled;
    public AudioEncoderBase audioEncoder;
    public int audioSampleRate;
    public int audioBitrate;
    public int audioChannels;
    /**
     * Used for the sources only when audioSource is 2. Single-source setups always open their
     * source with false.
     */
    public boolean audioStereo;
    /**
     * 2 records the microphone and system audio, 1 records system audio only, and any other value
     * records the microphone only.
     */
    public int audioSource;
    public int micSampleRate;
    public int systemSampleRate;
    public boolean noiseCancelling;
    /**
     * Applied to every MicAudioSource. playbackVolume goes to each other source instead.
     */
    public int microphoneVolume = 100;
    public int playbackVolume = 100;
    public ScreenCaptureThread advancedRecorder;
    public AudioCapture audioCapture;
    public AudioProcessor audioProcessor;
    public ScreenRecorder stableRecorder;
    public int orientation;
    public SplittingMuxer muxer;
    /**
     * Guards muxerStarted and writerStopped, which the encoder callbacks and stopWriter touch from
     * different threads.
     */
    public final Object lock;
    public boolean muxerStarted;
    /**
     * Makes the muxer stop and release at most once per start(). start() resets it to false.
     */
    private boolean writerStopped;
    /**
     * The last timestamp written per track. writeSample uses it to replace timestamps that are
     * zero or negative.
     */
    public volatile long lastVideoPts;
    public volatile long lastAudioPts;
    /**
     * -1 means the track has no muxer index or has finished. stopWriter waits until both indices
     * are -1.
     */
    public volatile int videoTrackIndex;
    public volatile int audioTrackIndex;
    // Failure code: 16 screen capture, 32 video encoder, 64 audio encoder, 128 audio capture, 240 stable recorder
    public volatile int state;
    // 0: advanced recorder, 2: stable recorder, anything else: default recorder
    public int mode;
    public boolean filterEnabled;

    public interface RecorderListener {
        void onError(ScreenRecorder2 recorder, Exception error);
        void onStart(ScreenRecorder2 recorder);
        void onPause(ScreenRecorder2 recorder);
        void onResume(ScreenRecorder2 recorder);
        void onStop(ScreenRecorder2 recorder, boolean success);
        void onSplit(ScreenRecorder2 recorder, int index, String path);
        void onTime(long presentationTime);
    }

    public interface FormatListener {
        void onFormatChanged(ScreenRecorder2 recorder, MediaFormat newFormat);
    }

    public interface AudioProcessor {
        void start();
        ByteBuffer process(ByteBuffer buffer, int bytesRead);
        void finish();
    }

    public interface BitmapListener {
        void onBitmap(int index, Bitmap thumb);
    }

    /**
     * Track indices start at -1 so no samples are written before formats arrive. Mode 0 makes the
     * advanced pipeline the default. Only the application context is kept.
     */
    public ScreenRecorder2(Context context, Handler handler) {
        this.timedItems = new ArrayList();
        this.decorations = new ArrayList();
        this.lock = new Object();
        this.videoTrackIndex = -1;
        this.audioTrackIndex = -1;
        this.builtinMuxer = true;
        this.state = 1;
        this.mode = 0;
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public List getDecorations() {
        return decorations;
    }

    public String getPath() {
        return path;
    }

    public ScreenRecorder2 setAudioBitrate(int val) {
        audioBitrate = val;
        return this;
    }

    /**
     * A value of 2 selects stereo capture in start(). Any other value captures mono.
     */
    public ScreenRecorder2 setAudioChannels(int val) {
        audioChannels = val;
        return this;
    }

    public ScreenRecorder2 setAudioEnabled(boolean val) {
        audioEnabled = val;
        return this;
    }

    public ScreenRecorder2 setAudioProcessor(AudioProcessor val) {
        audioProcessor = val;
        return this;
    }

    public ScreenRecorder2 setAudioSampleRate(int val) {
        audioSampleRate = val;
        return this;
    }

    public ScreenRecorder2 setAudioSource(int val) {
        audioSource = val;
        return this;
    }

    public ScreenRecorder2 setListener(RecorderListener listener) {
        this.listener = listener;
        return this;
    }

    public ScreenRecorder2 setMicSampleRate(int val) {
        micSampleRate = val;
        return this;
    }

    public ScreenRecorder2 setAudioStereo(boolean val) {
        audioStereo = val;
        return this;
    }

    public ScreenRecorder2 setPath(String val) {
        path = val;
        return this;
    }

    public ScreenRecorder2 setNoiseCancelling(boolean val) {
        noiseCancelling = val;
        return this;
    }

    public ScreenRecorder2 setMicrophoneVolume(int val) {
        microphoneVolume = val;
        return this;
    }

    public ScreenRecorder2 setPlaybackVolume(int val) {
        playbackVolume = val;
        return this;
    }

    public ScreenRecorder2 setSystemSampleRate(int val) {
        systemSampleRate = val;
        return this;
    }

    /**
     * Maps Surface.ROTATION_* constants to degrees. For example, ROTATION_270 becomes 270 and an
     * unknown value becomes 0. Only the mode 0 capture thread uses this value, and it is applied
     * at once if capture already exists. Mode 2 takes its rotation from the display at start().
     */
    public ScreenRecorder2 setOrientation(int orientation) {
        switch (orientation) {
            case Surface.ROTATION_90:
                this.orientation = 90;
                break;
            case Surface.ROTATION_180:
                this.orientation = 180;
                break;
            case Surface.ROTATION_270:
                this.orientation = 270;
                break;
            default:
                this.orientation = 0;
                break;
        }
        if (advancedRecorder != null) {
            advancedRecorder.setRotation(this.orientation);
        }
        return this;
    }

    @Override
    public void onSplit(int index, String path) {
        if (listener != null) {
            listener.onSplit(this, index, path);
        }
    }

    public ScreenRecorder2 setBitmapListener(BitmapListener listener) {
        this.bitmapListener = listener;
        return this;
    }

    public ScreenRecorder2 setBitrate(int val) {
        bitrate = val;
        return this;
    }

    public ScreenRecorder2 setFrameRate(int val) {
        frameRate = val;
        return this;
    }

    public ScreenRecorder2 setIFrameInterval(int val) {
        iFrameInterval = val;
        return this;
    }

    public ScreenRecorder2 setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ScreenRecorder2 setFormatListener(FormatListener listener) {
        formatListener = listener;
        return this;
    }

    public ScreenRecorder2 addDecoration(DecorationConfig decoration) {
        decorations.add(decoration);
        return this;
    }

    public void start(final MediaProjection projection) {
        // Real metrics include system decorations. Only densityDpi is used, for the virtual
        // display of either capture path.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int rotation = RecordingHelper.getDisplayRotation(context);
        // Mode 2 builds nothing else here. If prepare() fails, start() returns without any
        // listener callback.
        if (mode == 2) {
            Logger.logDebug(TAG, "start stable recorder");
            stableRecorder = new ScreenRecorder(projection, width, height, dm.densityDpi, bitrate, frameRate);
            stableRecorder.setOutputPath(path);
            stableRecorder.setAudioEnabled(audioEnabled);
            if (audioEnabled) {
                stableRecorder.setAudioChannels(audioChannels);
                stableRecorder.setAudioBitRate(audioBitrate);
                stableRecorder.setAudioSampleRate(audioSampleRate);
            }
            stableRecorder.setOrientation(rotation);
            stableRecorder.setListener(new StableRecorderCallback());
            if (!stableRecorder.prepare()) {
                return;
            }
            stableRecorder.start();
            return;
        }
        // The surface encoder is created in every mode except 2. Only mode 0 connects a capture
        // thread and callback to it below.
        videoSource = new SurfaceEncoder(width, height, bitrate, frameRate, iFrameInterval);
        if (audioEnabled) {
            List source = new ArrayList();
            switch (audioSource) {
                case 2: // microphone and system audio
                    source.add(new MicAudioSource(context, MediaRecorder.AudioSource.MIC, micSampleRate, audioStereo));
                    source.add(new InternalAudioSource(context, projection, systemSampleRate, audioStereo));
                    break;
                case 1: // system audio only
                    source.add(new InternalAudioSource(context, projection, systemSampleRate, false));
                    break;
                default: // microphone only
                    source.add(new MicAudioSource(context, MediaRecorder.AudioSource.MIC, micSampleRate, false));
                    break;
            }
            // A MicAudioSource gets noise cancelling and the microphone volume. Any other item is
            // cast to PcmSource and gets the playback volume.
            for (Object item : source) {
                if (item instanceof MicAudioSource) {
                    ((MicAudioSource) item).setNoiseCancelling(noiseCancelling);
                    ((MicAudioSource) item).setVolume(microphoneVolume);
                } else {
                    ((PcmSource) item).setVolume(playbackVolume);
                }
            }
            // The capture format follows audioChannels, not audioStereo. For example,
            // audioChannels 2 gives CHANNEL_IN_STEREO and 1 gives CHANNEL_IN_MONO, always as
            // 16-bit PCM.
            int channelConfig = audioChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            audioCapture = new AudioCapture(source, audioSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            audioCapture.setListener(new AudioCaptureCallback());
            audioEncoder = new AacEncoder(audioSampleRate, audioChannels, audioBitrate);
            audioEncoder.setCallback(new AudioEncoderCallback());
        }
        if (mode == 0) {
            Logger.logDebug(TAG, "start advanced recorder");
            videoSource.setCallback(new VideoEncoderCallback());
            advancedRecorder = new ScreenCaptureThread(projection, width, height, dm.densityDpi, frameRate);
            advancedRecorder.setRotation(orientation);
            advancedRecorder.setTextureProvider(new SortedItems(timedItems));
            advancedRecorder.setOverlayProvider(new DecorationList(decorations));
            advancedRecorder.setFilterEnabled(filterEnabled);
            advancedRecorder.setListener(new AdvancedRecorderCallback());
        } else {
            Logger.logDebug(TAG, "start default recorder");
        }
        try {
            // The SplittingMuxer gets the output path, the 0 argument and the builtinMuxer flag.
            // Split, cache and offset options must be set before any encoder starts, because
            // tracks are added from encoder callbacks.
            muxer = new SplittingMuxer(path, 0, builtinMuxer);
            // Clearing writerStopped under the lock lets stopWriter tear down this new session.
            synchronized (lock) {
                writerStopped = false;
            }
            muxer.setListener(this);
            muxer.setMoovCache(moovCache);
            if (maxFileSize > 0) {
                muxer.setMaxFileSize(maxFileSize);
            }
            muxer.setUse64BitOffset(use64BitOffset);
            // Audio capture is started later by AudioEncoderCallback.onStarted, and in mode 0
            // screen capture is started by VideoEncoderCallback.onStarted. So starting the
            // encoders here sets off the rest of the pipeline.
            if (audioEncoder != null) {
                audioEncoder.start();
            }
            videoSource.start();
        } catch (Exception e) {
            // Undoes whatever was built before the failure. A failing muxer release is swallowed
            // so the start error is the one reported.
            if (audioCapture != null) {
                audioCapture.stop();
            }
            if (audioEncoder != null) {
                audioEncoder.stop();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Throwable ignored) {
                }
            }
            Logger.logWarningWithThrowable(TAG, e, "start writer error");
            logError(e, "start writer error");
            dispatchError(new Exception("start writer error", e));
        }
    }

    /**
     * In mode 0 only the sources are stopped. Their callbacks then send end of stream to the
     * encoders, whose onStopped handlers call stopWriter. Modes other than 0 and 2 do nothing
     * here.
     */
    public void stop() {
        if (mode == 2) {
            if (stableRecorder != null) {
                stableRecorder.stop();
                stableRecorder.release();
            }
        }
        else if (mode == 0) {
            if (advancedRecorder != null) {
                advancedRecorder.stop();
            }
            if (audioCapture != null) {
                audioCapture.stop();
            }
        }
    }

    public void stopWriter(int reason) {
        // Without bit 0x02 both tracks are dropped; with it, each encoder has already cleared its own track
        if ((reason & 2) == 0) {
            videoTrackIndex = -1;
            audioTrackIndex = -1;
        }
        // The check and the flag update share one lock, so the two encoders stopping at the same
        // time cannot both release the muxer.
        synchronized (lock) {
            if (writerStopped) {
                return;
            }
            // The last encoder to finish completes the teardown. For example, video stops with
            // audio still at index 1, so this returns. When audio later stops, both are -1 and the
            // writer closes.
            if (videoTrackIndex >= 0 || audioTrackIndex >= 0) {
                Logger.logDebug(TAG, "wait all track stop");
                return;
            }
            writerStopped = true;
        }
        // If stop or release throws, an error is dispatched and no onStop follows. The finally
        // block still stops both encoders and clears muxerStarted.
        try {
            muxer.stop();
            muxer.release();
            Logger.logDebug(TAG, "writer stopped, reason %d", reason);
        } catch (Throwable e) {
            Logger.logErrorWithThrowable(TAG, e, "stop writer error, reason %d", reason);
            logError(e, "stop writer error, reason %d", reason);
            dispatchError(new Exception("stop writer error, reason " + reason, e));
            return;
        } finally {
            if (videoSource != null) {
                videoSource.stop();
            }
            if (audioEncoder != null) {
                audioEncoder.stop();
            }
            synchronized (lock) {
                muxerStarted = false;
            }
        }
        // Success means no failure bits in 0xf0. For example, reason 2 gives 2 & 0xf0 = 0, which
        // is success, while reason 16 gives 16, which is failure.
        dispatchStop((reason & 0xf0) == 0);
    }

    public boolean writeSample(boolean isAudio, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // A non-positive timestamp becomes the track's last timestamp plus 10 µs. For example, the
        // first video buffer rebased to 0 is written at 10, and a later 0 after 5000 becomes 5010.
        if (info.presentationTimeUs <= 0) {
            info.presentationTimeUs = isAudio ? lastAudioPts : lastVideoPts;
            info.presentationTimeUs += 10;
        }
        if (isAudio) {
            lastAudioPts = info.presentationTimeUs;
        }
        else {
            lastVideoPts = info.presentationTimeUs;
        }

        // A sample whose track has no muxer index is dropped silently and still reported as
        // handled with true.
        if (!isAudio || audioTrackIndex != -1) {
            if (isAudio || videoTrackIndex != -1) {
                try {
                    muxer.writeSampleData(isAudio ? audioTrackIndex : videoTrackIndex, buffer, info);
                    return true;
                } catch (Throwable e) {
                    Logger.logWarningWithThrowable(TAG, e, "write %s sample data error, drop frame<index:%d, size:%d, timeUs:%d, flags:%d>", (isAudio ? "audio" : "video"), isAudio ? audioTrackIndex : videoTrackIndex, info.size, info.presentationTimeUs, info.flags);
                    logError(e, "write %s sample data error, drop frame<index:%d, size:%d, timeUs:%d, flags:%d>", (isAudio ? "audio" : "video"), isAudio ? audioTrackIndex : videoTrackIndex, info.size, info.presentationTimeUs, info.flags);
                    // If a failed buffer carried end of stream, an empty buffer with size 0 and
                    // timestamp 0 is written with the same flags so the muxer still sees the track
                    // end.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        ByteBuffer eosBuf = ByteBuffer.allocate(0);
                        info.size = 0;
                        info.presentationTimeUs = 0;
                        try {
                            muxer.writeSampleData(isAudio ? audioTrackIndex : videoTrackIndex, eosBuf, info);
                        } catch (Throwable e2) {
                            logError(e2, "write %s eos sample data error when write sample data error", (isAudio ? "audio" : "video"));
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Passes the count to the capture thread. Failures are only logged, so a bad value never
     * interrupts recording.
     */
    public void sendCount(int count) {
        if (advancedRecorder != null) {
            try {
                advancedRecorder.setPreShotCount(count);
            } catch (Exception e) {
                logError(e, "count %d", count);
            }
        }
    }

    /**
     * The listener hears about the pause from the capture or stable recorder callbacks, not from
     * here. Modes other than 0 and 2 ignore pause.
     */
    public void pause() {
        if (mode == 2) {
            if (stableRecorder != null) {
                stableRecorder.pause();
            }
        }
        else if (mode == 0) {
            if (advancedRecorder != null) {
                advancedRecorder.pause();
            }
            if (audioCapture != null) {
                audioCapture.pause();
            }
        }
    }

    /**
     * As with pause, dispatchResume comes from the component callbacks. Other modes ignore resume.
     */
    public void resume() {
        if (mode == 2) {
            if (stableRecorder != null) {
                stableRecorder.resume();
            }
        }
        else if (mode == 0) {
            if (advancedRecorder != null) {
                advancedRecorder.resume();
            }
            if (audioCapture != null) {
                audioCapture.resume();
            }
        }
    }

    /**
     * Relays the mode 2 recorder's lifecycle and progress to this recorder's listener through the
     * dispatch methods.
     */
    public class StableRecorderCallback implements ScreenRecorder.RecorderListener { // 普通版录制回调

        @Override
        public void onStart(ScreenRecorder recorder) {
            dispatchStart();
        }

        @Override
        public void onPause(ScreenRecorder recorder) {
            dispatchPause();
        }

        @Override
        public void onResume(ScreenRecorder recorder) {
            dispatchResume();
        }

        @Override
        public void onStop(final ScreenRecorder recorder) {
            // The recorder is released on stop, so start() must build a new one for the next
            // session.
            recorder.release();
            // Only onError sets 240, so the file is kept unless the stable recorder failed.
            dispatchStop(state != 240);
        }

        @Override
        public void onError(ScreenRecorder recorder, Exception e) {
            // state is set before stop() so that any onStop that follows reports failure through
            // the check above.
            state = 240;
            dispatchError(new Exception("stable recorder error", e));
            stop();
        }

        @Override
        public void onProgress(long presentationTimeMs) {
            // For example, 1500 ms is reported as 1,500,000.
            dispatchTime(presentationTimeMs * 1000); // 转微秒
        }

    }


    /**
     * Connects the mode 0 capture thread to the video encoder. Each rendered frame is pushed
     * through the encoder's input surface, and capture end becomes encoder end of stream.
     */
    public class AdvancedRecorderCallback implements ScreenCaptureThread.CaptureListener { // 高级版本录制回调

        public EncoderSurface encoderSurface; // 编码器输入

        @Override
        public void onStart(ScreenCaptureThread recorder) {
            Logger.logDebug(TAG, "screen capture started");
            try {
                // surface is set by the video encoder's onSurfaceReady. If this setup fails,
                // encoderSurface stays null, every frame is then skipped, audio capture is
                // stopped and the error is reported.
                encoderSurface = new EncoderSurface(surface);
                encoderSurface.makeCurrent();
            } catch (Exception e) {
                if (audioCapture != null) {
                    audioCapture.stop();
                }
                dispatchError(new Exception("encoder surface error", e));
            }
        }

        @Override
        public void onPause(ScreenCaptureThread recorder) {
            dispatchPause();
        }

        @Override
        public void onResume(ScreenCaptureThread recorder) {
            dispatchResume();
        }

        @Override
        public void onFrame(ScreenCaptureThread recorder, long presentationTime) {
            if (encoderSurface == null) {
                return;
            }
            // The presentation time must be set before swapBuffers, which hands the frame to the
            // encoder.
            encoderSurface.setPresentationTime(presentationTime);
            encoderSurface.swapBuffers();
            // queueInput gets no buffer because the frame already reached the encoder through its
            // surface.
            videoSource.queueInput(null, 0, 0, 0, 0);
        }

        @Override
        public void onShot(int index, Bitmap bitmap) {
            if (bitmapListener != null) {
                bitmapListener.onBitmap(index, bitmap);
            }
        }

        @Override
        public void onStop(ScreenCaptureThread recorder) {
            Logger.logDebug(TAG, "screen capture stopped");
            if (encoderSurface != null) {
                encoderSurface.release();
            }
            try {
                videoSource.signalEos();
            } catch (Exception e) {
                if (audioCapture != null) {
                    audioCapture.stop();
                }
                // If end of stream cannot be signalled, reason 16 clears both track indices and
                // closes the writer now, reported as a failure.
                ScreenRecorder2.this.stopWriter(16);
                logError(e, "signal eos error on screen capture stop");
            }
        }

        @Override
        public void onError(ScreenCaptureThread recorder, Exception exception) {
            Logger.logErrorWithThrowable(TAG, exception, "screen capture error");
            if (encoderSurface != null) {
                encoderSurface.release();
            }
            // If end of stream cannot be signalled, the video index is cleared so stopWriter will
            // not wait for a video track that never ends.
            state = 16;
            try {
                videoSource.signalEos();
            } catch (Exception ignored) {
                videoTrackIndex = -1;
            }
            videoSource.stop();
            if (audioCapture != null) {
                audioCapture.stop();
            }
            logError(exception, "screen capture error");
            dispatchError(new Exception("screen capture error", exception));
        }

    }

    /**
     * Handles video encoder events: it starts capture once encoding runs, registers the video
     * track, and writes rebased output to the muxer.
     */
    public class VideoEncoderCallback implements BaseCodec.Callback {

        /**
         * Taken from the first output timestamp, so the file starts near 0. For example, a first
         * timestamp of 3,000,000 becomes 0 and 3,033,333 becomes 33,333.
         */
        public long timeOffset;

        @Override
        public void onStarted(BaseCodec encoder) {
            Logger.logDebug(TAG, "video encoder started");
            if (advancedRecorder != null) {
                CodecConfig config = videoSource.getConfig();
                if (config != null && config.format != null) {
                    int width = config.format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = config.format.getInteger(MediaFormat.KEY_HEIGHT);
                    advancedRecorder.setSize(width, height);
                }
                advancedRecorder.start();
            }
        }

        @Override
        public void onStopped(BaseCodec encoder) {
            Logger.logDebug(TAG, "video encoder stopped");
            // Clearing the index before stopWriter(2) lets the writer close once audio is also
            // finished or absent.
            videoTrackIndex = -1;
            ScreenRecorder2.this.stopWriter(2);
        }

        @Override
        public boolean onOutputBuffer(BaseCodec encoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // Output before the muxer starts is refused with false. This includes output given
            // while the other track's format is still pending.
            synchronized (lock) {
                if (!muxerStarted) {
                    return false;
                }
            }
            if (timeOffset == 0) {
                timeOffset = info.presentationTimeUs;
            }
            info.presentationTimeUs -= timeOffset;
            // Only video output drives onTime, using the rebased timestamp.
            dispatchTime(info.presentationTimeUs);
            return writeSample(false, buffer, info);
        }

        @Override
        public void onFormatChanged(BaseCodec encoder, MediaFormat format) {
            Logger.logDebug(TAG, "video encoder output format changed, %s", format);
            // Adds the video track. The muxer starts only when audio, if enabled, is registered
            // too.
            onFormatsChanged(format, null);
        }

        @Override
        public void onSurfaceReady(BaseCodec encoder, Surface surface) {
            ScreenRecorder2.this.surface = surface;
        }

        @Override
        public void onError(BaseCodec encoder, Exception e) {
            // Capture sources are stopped and set to null, so later stop, pause and resume calls
            // skip them.
            state = 32;
            if (advancedRecorder != null) {
                advancedRecorder.stop();
                advancedRecorder = null;
            }
            if (audioCapture != null) {
                audioCapture.stop();
                audioCapture = null;
            }
            dispatchError(new Exception("video encoder error", e));
            logError(e, "video encoder error");
        }

    }

    /**
     * Mirrors the video callback for AAC output. It starts audio capture once the encoder runs and
     * writes audio samples to the muxer.
     */
    public class AudioEncoderCallback implements BaseCodec.Callback {

        public long timeOffset;

        @Override
        public void onStarted(BaseCodec encoder) {
            Logger.logDebug(TAG, "audio encoder started");
            // Audio capture starts only after the encoder is ready, so captured PCM always has an
            // encoder to take it. A NullPointerException raised here is swallowed.
            try {
                if (audioCapture != null) {
                    audioCapture.start();
                }
            } catch (NullPointerException ignored) {
            }
        }

        @Override
        public void onStopped(BaseCodec encoder) {
            Logger.logDebug(TAG, "audio encoder stopped");
            audioTrackIndex = -1;
            ScreenRecorder2.this.stopWriter(2);
        }

        @Override
        public boolean onOutputBuffer(BaseCodec encoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            synchronized (lock) {
                if (!muxerStarted) {
                    return false;
                }
            }
            // Audio is rebased on its own first timestamp, separately from video.
            if (timeOffset == 0) {
                timeOffset = info.presentationTimeUs;
            }
            info.presentationTimeUs -= timeOffset;
            return writeSample(true, buffer, info);
        }

        @Override
        public void onFormatChanged(BaseCodec encoder, MediaFormat format) {
            Logger.logDebug(TAG, "audio encoder output format changed, %s", format);
            onFormatsChanged(null, format);
        }

        @Override
        public void onSurfaceReady(BaseCodec encoder, Surface surface) {
        }

        @Override
        public void onError(BaseCodec encoder, Exception e) {
            Logger.logWarningWithThrowable(TAG, e, "audio encoder error");
            state = 64;
            // Clearing the audio index means stopWriter will not wait for audio, and writeSample
            // drops later audio samples.
            audioTrackIndex = -1;
            if (audioCapture != null) {
                audioCapture.stop();
                audioCapture = null;
            }
            logError(e, "audio encoder error");
            dispatchError(new Exception("audio encoder error", e));
        }

    }

    /**
     * Moves PCM from AudioCapture through the optional AudioProcessor into the AAC encoder, and
     * ends the encoder's stream when capture ends.
     */
    public class AudioCaptureCallback implements AudioCapture.AudioCaptureListener {

        @Override
        public void onStarted() {
            Logger.logDebug(TAG, "audio capture started");
            if (audioProcessor != null) {
                audioProcessor.start();
            }
        }

        @Override
        public void onStopped() {
            Logger.logDebug(TAG, "audio capture stopped");
            // End of stream lets the encoder drain, and its onStopped then releases the writer's
            // wait on the audio track.
            audioEncoder.signalEos();
            if (audioProcessor != null) {
                audioProcessor.finish();
            }
        }

        @Override
        public void onData(byte[] data, int offset, int size, long timeUs) {
            // Copies data into a new buffer sized to size and moves its position to offset. The
            // processor may return a different buffer, which is queued from 0 for size bytes with
            // the capture timestamp.
            ByteBuffer buffer = ByteBuffer.allocate(size);
            buffer.put(data);
            ((Buffer) buffer).position(offset);
            ByteBuffer audioBuffer = buffer;
            if (audioProcessor != null) {
                audioBuffer = audioProcessor.process(buffer, size);
            }
            audioEncoder.queueInput(audioBuffer, 0, size, timeUs, 0);
        }

        @Override
        public void onFailure(Throwable error) {
            Logger.logErrorWithThrowable(TAG, error, "audio capture error");
            // Audio is ended and stopped, but capture failure does not dispatch an error to the
            // listener.
            state = 128;
            audioEncoder.signalEos();
            audioEncoder.stop();
            logError(error, "audio capture error");
        }

    }

    /**
     * Called once per encoder with one format set. It adds that track and starts the muxer when
     * video is registered and, if audio is enabled, audio too. For example, audio at index 0
     * arriving first returns here, and video arriving later starts the muxer.
     */
    public void onFormatsChanged(MediaFormat videoFormat, MediaFormat audioFormat) {
        if (videoFormat != null) {
            videoTrackIndex = muxer.addTrack(videoFormat);
            if (formatListener != null) {
                formatListener.onFormatChanged(this, videoFormat);
            }
        }
        if (audioFormat != null) {
            audioTrackIndex = muxer.addTrack(audioFormat);
            if (formatListener != null) {
                formatListener.onFormatChanged(this, audioFormat);
            }
        }
        Logger.logDebug(TAG, "video track %d, audio track %d, audio on %b", videoTrackIndex, audioTrackIndex, audioEnabled);
        synchronized (lock) {
            // muxerStarted stops a second start if formats arrive again.
            if (videoTrackIndex < 0 || audioEnabled && audioTrackIndex < 0 || muxerStarted) {
                return;
            }
            try {
                muxer.start();
                muxerStarted = true;
                // In the encoder-based modes, the listener's onStart comes from here, once the
                // file can take samples.
                dispatchStart();
            } catch (Throwable e) {
                // If the muxer cannot start, capture is stopped so the encoders reach end of
                // stream and stopWriter can clean up.
                if (advancedRecorder != null) {
                    advancedRecorder.stop();
                }
                if (audioCapture != null) {
                    audioCapture.stop();
                }
                logError(e, "start writer failed");
                dispatchError(new Exception("start writer failed", e));
            }
        }

    }

    public final void logError(Throwable error, String format, Object... args) {
        // Intentionally does nothing.
    }

    /**
     * Calls the listener directly on the handler's thread and posts it otherwise. The listener
     * field is read when the post runs, so a listener set before then still gets the error.
     */
    public final void dispatchError(final Exception error) {
        if (isOffThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ScreenRecorder2.this, error);
                    }
                }
            });
            return;
        }
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /**
     * Same thread rule as dispatchError.
     */
    public void dispatchStart() {
        if (isOffThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(ScreenRecorder2.this);
                    }
                }
            });
            return;
        }
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void dispatchResume() {
        if (isOffThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResume(ScreenRecorder2.this);
                    }
                }
            });
            return;
        }
        if (listener != null) {
            listener.onResume(this);
        }
    }

    public void dispatchPause() {
        if (isOffThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPause(ScreenRecorder2.this);
                    }
                }
            });
            return;
        }
        if (listener != null) {
            listener.onPause(this);
        }
    }

    /**
     * success is false when a failure reason or state caused the stop.
     */
    public final void dispatchStop(final boolean success) {
        if (isOffThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStop(ScreenRecorder2.this, success);
                    }
                }
            });
            return;
        }
        if (listener != null) {
            listener.onStop(this, success);
        }
    }

    /**
     * Called for every video output buffer, so off the handler thread each frame posts one
     * Runnable.
     */
    public final void dispatchTime(final long presentationTime) {
        if (isOffThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTime(presentationTime);
                    }
                }
            });
            return;
        }
        if (listener != null) {
            listener.onTime(presentationTime);
        }
    }

    /**
     * Compares thread ids. With no handler, every dispatch runs directly on the calling thread.
     */
    public final boolean isOffThread() {
        return handler != null && handler.getLooper().getThread().getId() != Thread.currentThread().getId();
    }

}
