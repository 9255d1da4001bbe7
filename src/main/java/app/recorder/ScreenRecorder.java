/*
 * Records the screen straight into an MP4 file through MediaRecorder, whose input surface backs a
 * MediaProjection virtual display. Calls must come in order: the setters and setOutputPath, then
 * prepare, which configures the recorder and takes its surface, then start, which creates the
 * display and begins recording, then stop, which releases everything and renames the temp file to
 * outputPath. While recording, a MessageScheduler task reports the elapsed time once a second.
 * stopWithError acts at most once, guarded by released, and handles failures in prepare, start,
 * stop and the recorder's error and info callbacks.
 */
package app.recorder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import media.util.FileUtils;
import media.util.MessageScheduler;
import media.util.RecordingHelper;

public class ScreenRecorder {
    public static interface RecorderListener {
        void onProgress(long time);
        void onPause(ScreenRecorder screenRecorder);
        void onStart(ScreenRecorder screenRecorder);
        void onResume(ScreenRecorder screenRecorder);
        void onError(ScreenRecorder screenRecorder, Exception e);
        void onStop(ScreenRecorder screenRecorder);
    }

    public int width, height, bitRate, frameRate;
    public int dpi, audioSampleRate, audioChannels, audioBitRate;
    public boolean audioEnabled, recording, released;
    public volatile boolean paused;
    public Surface inputSurface;
    public MediaProjection mediaProjection;
    public MediaRecorder mediaRecorder;
    public MessageScheduler timer = new MessageScheduler();
    public VirtualDisplay virtualDisplay;
    public RecorderListener listener;
    public String outputPath, tempPath;
    public MessageScheduler.DelayedTask timerTask = new MessageScheduler.DelayedTask(100, 1000L) {
        @Override
        public boolean execute(Object param) {
            // start sets the delay to 0 for an immediate first tick, so each run restores the
            // one-second period.
            setDelay(1000L);
            if (!recording) {
                return true;
            }
            if (null != listener) {
                // Successive ticks report 0, 1000, 2000 ms and so on, because lastTick advances
                // only after it is reported.
                listener.onProgress(lastTick);
            }
            lastTick += 1000;
            return false;
        }
    };
    /**
     * Holds the elapsed recording time in ms. It is reset by start and kept across pause and
     * resume.
     */
    public long lastTick;
    public int orientation;

    public ScreenRecorder(MediaProjection mediaProjection, int width, int height, int dpi, int bitRate, int frameRate) {
        this.width = width;
        this.height = height;
        this.mediaProjection = mediaProjection;
        this.dpi = dpi;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.audioSampleRate = 44100;
        this.audioBitRate = 128_000;
        this.audioChannels = 1;
    }

    public final void stopWithError(final Exception e) {
        if (!released) {
            // released is set first, so repeated errors from the callbacks or from stop do nothing
            // more.
            released = true;
            recording = false;
            timer.cancel(timerTask);
            if (null != mediaProjection) {
                mediaProjection.stop();
            }
            if (null != listener) {
                listener.onError(this, e);
            }
            // drop a temp file too small to hold a usable recording
            if (!TextUtils.isEmpty(tempPath) && new File(tempPath).length() < 5120) {
                FileUtils.deleteFile(new File(tempPath));
            }
        }
    }

    public void pause() {
        // MediaRecorder.pause and resume exist only from API 24, so on older devices these calls
        // do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paused = true;
            if (null != mediaRecorder) {
                mediaRecorder.pause();
                if (null != listener) listener.onPause(this);
            }
            // Cancelling the task freezes the progress count. resume posts it again without
            // resetting lastTick.
            timer.cancel(timerTask);
        }
    }

    public boolean prepare() {
        // tempPath is built from outputPath, so the output path must be set before configure.
        if (TextUtils.isEmpty(outputPath)) {
            throw new IllegalStateException("must set path first");
        }
        try {
            configure();
            this.inputSurface = mediaRecorder.getSurface();
        } catch(Exception e) {
            stopWithError(new Exception("MediaRecorder prepare error", e));
            return false;
        }

        // The listeners are attached only after a successful configure. A failed prepare has
        // already reported through stopWithError.
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                stopWithError(new RuntimeException("MediaRecorder error: " + what + ", " + extra));
            }
        });
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopWithError(new RuntimeException("MediaRecorder reach max duration."));
                }
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopWithError(new RuntimeException("MediaRecorder reach max file size."));
                }
            }
        });
        return true;
    }

    public final void configure() throws IOException {
        // Releasing any previous recorder lets prepare be called again.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        // MediaRecorder needs its sources set before the output format and its encoders set after
        // it, hence the two audioEnabled blocks.
        if (audioEnabled) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        if (audioEnabled) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(audioBitRate);
            mediaRecorder.setAudioSamplingRate(audioSampleRate);
            mediaRecorder.setAudioChannels(audioChannels);
        }

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(frameRate);

        mediaRecorder.setOrientationHint(orientation);

        // Recording goes to a temp file derived from outputPath and the settings. stop renames it
        // to outputPath.
        tempPath = RecordingHelper.buildRecordingPath(outputPath, width, height, frameRate, audioEnabled, audioSampleRate, audioChannels);
        mediaRecorder.setOutputFile(tempPath);

        // An IOException or a state error here propagates to prepare, which reports it and returns
        // false.
        mediaRecorder.prepare();
    }

    public void release() {
        timer.release();
        timerTask = null;
        listener = null;
    }

    public void resume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != mediaRecorder) {
                mediaRecorder.resume();
                if (null != listener) listener.onResume(this);
            }
            timer.post(timerTask);
            paused = false;
        }
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        // prepare must have succeeded first, and a second start while recording is ignored.
        if (null == mediaRecorder) throw new IllegalStateException("must prepare first!");
        if (recording) return;
        lastTick = 0;
        paused = false;
        // The display mirrors the screen into the recorder's input surface obtained in prepare.
        virtualDisplay = mediaProjection.createVirtualDisplay("Capturing display",
                width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                inputSurface, null, null);
        try {
            mediaRecorder.start();
            // A temp file that is still missing right after start counts as a failure.
            if (!FileUtils.exists(tempPath)) {
                stopWithError(new IOException("record start, file not exists"));
                return;
            }
            if (null != listener) listener.onStart(this);
            recording = true;
            // A zero delay makes the first progress tick, reporting 0, fire at once.
            timerTask.setDelay(0L);
            timer.post(timerTask);
        } catch (Throwable e) {
            stopWithError(new Exception("start failed", e));
        }
    }

    public void stop() {
        timer.cancel(timerTask);
        if (null != mediaRecorder) {
            try {
                // An exception from stop is ignored, and the recorder is released in every case.
                mediaRecorder.stop();
            } catch(Exception ignore) {
            } finally {
                mediaRecorder.release();
            }
        }
        if (null != mediaProjection) {
            mediaProjection = null;
        }
        if (null != virtualDisplay) {
            virtualDisplay.release();
        }
        if (null != inputSurface) {
            inputSurface.release();
        }
        // The file is handled only if recording is still true. After stopWithError it is false, so
        // the temp file is not renamed.
        if (recording) {
            recording = false;
            if (!TextUtils.isEmpty(outputPath) && !TextUtils.isEmpty(tempPath)) {
                // After stopWithError has run, released is true and the output file is left
                // untouched.
                if (!released) {
                    // Any existing output file is removed first so the rename can take its place.
                    FileUtils.deletePath(outputPath);
                    if (FileUtils.rename(tempPath, outputPath)) {
                        if (null != listener) listener.onStop(this);
                        FileUtils.deletePath(tempPath);
                    } else {
                        stopWithError(new IOException("rename failed: <tmp file(" + tempPath + ")" + (new File(tempPath).exists() ? "" : " not exists>")));
                    }
                }
            }
        }
    }
}
