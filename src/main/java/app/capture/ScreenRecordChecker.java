/*
 * Persists the state of a running screen recording so that one whose process died can be rebuilt
 * into an MP4. The raw stream path and last marked duration go to SharedPreferences, and the codec
 * config bytes (SPS, PPS and the audio csd-0) go to files under recorder_info. startRecorder
 * stores the path and zeroes the duration. saveTrackInfo writes the config files, markTime saves
 * the duration on the TaskExecutor, and stopRecorder schedules resetState. At the next launch
 * repairInterrupted sees a leftover path and posts message 1 to onMessage, which reads everything
 * back through RecorderNative, extracts and muxes the streams, then resets and posts message 2.
 */
package app.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.welnedor.ss.Mp4RawDataFixer;
import com.solvavan.screenshot.ScreenshotApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.signature.TaskExecutor;
import mp4.Mp4Muxer;
import report.MediaReporter;
import util.AppUtils;
import util.FileUtils;

/**
 * Keeps the state of the running screen recording (path, duration, codec
 * parameters) so that an interrupted recording can be repaired.
 * <p>
 * Use markTime to store the recorded duration.
 */
public class ScreenRecordChecker implements MessageDispatcher.MessageCallback {

    /**
     * Double-checked locking over the volatile instance field: the lock is taken only while no
     * instance exists yet.
     */
    public static ScreenRecordChecker getInstance() {
        if (instance == null) {
            synchronized (ScreenRecordChecker.class) {
                if (instance == null) {
                    instance = new ScreenRecordChecker();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "ScreenRecordChecker";
    public static volatile ScreenRecordChecker instance;

    private static final String KEY_RECORD_PATH = "record_path";
    private static final String KEY_RECORD_DURATION = "record_duration";
    private static final String SHARED_PREF_NAME = "screen_record_checker";

    /**
     * A non-null record_path here means a recording was started and has not been reset since.
     */
    public final SharedPreferences prefs;
    /**
     * These codes select the file name in trackFile; any other value makes trackFile return null.
     */
    public final int FILE_SPS = 1;
    public final int FILE_PPS = 2;
    public final int FILE_ADTS = 3;

    public final int CODEC_VIDEO = 1;
    public final int CODEC_AUDIO = 2;
    /**
     * Minimum gap, in the units markTime receives, between two durations written to prefs.
     */
    public final int MARK_INTERVAL = 1000;

    public ScreenRecordChecker() {
        prefs = AppUtils.getAppContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onMessage(int msgType, int arg1, int arg2, Object obj) {
        // Only message 1 is handled; any other type is ignored.
        switch (msgType) {
            // a recording cut off by a killed process: rebuild the video from the raw streams
            case 1:
                MediaReporter.report(obj);
                Mp4RawDataFixer fixer = new Mp4RawDataFixer();
                String h264PathName = null;
                String aacPathName = null;
                String mp4PathName = null;
                // The do/while(false) lets a rejected config break straight to the shared cleanup
                // below, so resetState and the message-2 post still run when any nonzero result
                // from the fixer ends the repair early.
                do {
                    byte[] mSps = RecorderNative.getSps(null);
                    byte[] mPps = RecorderNative.getPps(null);
                    if (fixer.setAVCParameters(mSps, mPps) != 0) {
                        break;
                    }
                    // Audio config is optional: with no stored adts file the check is skipped and
                    // repair goes on video-only; a stored config the fixer rejects ends the
                    // repair.
                    if (RecorderNative.getAacConfig(null) != null && fixer.setAACAudioSpecificConfig(RecorderNative.getAacConfig(null)) != 0) {
                        break;
                    }

                    h264PathName = ScreenshotApp.createFileInSubdir("fix_", ".h264");
                    aacPathName = ScreenshotApp.createFileInSubdir("fix_", ".aac");
                    // Splits the raw recording at the stored record_path into separate H.264 and
                    // AAC files, which the muxer then combines.
                    fixer.extractAVStream(RecorderNative.getInputPath(null), h264PathName, aacPathName);
                    // audio is only muxed when there is a config and enough data
                    String audioPathName = aacPathName;
                    if (RecorderNative.getAacConfig(null) != null) {
                        File aacFile = new File(aacPathName);
                        // An AAC file under 100 bytes is treated as having no usable audio, so the
                        // video is muxed alone.
                        if (aacFile.length() < 100) {
                            audioPathName = null;
                        }
                    } else {
                        audioPathName = null;
                    }
                    String srcH264Path = h264PathName;
                    long duration = RecorderNative.getDuration(null);
                    // The stored duration is divided by 1000.0, so a stored 65500 is passed as
                    // 65.5.
                    mp4PathName = Mp4Muxer.mux(srcH264Path, duration / 1000.0, audioPathName, ScreenshotApp.newVideoPath());
                    // A valid video stays in the video folder and joins the records; any other is removed.
                    if (isValidVideo(mp4PathName)) {
                        VideoListManager.getInstance().addVideo(mp4PathName, false, 0);
                    } else if (mp4PathName != null) {
                        FileUtils.deleteFileByPath(mp4PathName);
                    }

                    // The temporary elementary-stream files are removed whether the muxed video
                    // was kept or deleted.
                    File h264File = new File(h264PathName);
                    File aacFile = new File(aacPathName);
                    if (h264File.exists()) {
                        h264File.delete();
                    }
                    if (aacFile.exists()) {
                        aacFile.delete();
                    }
                } while (false);

                // Also reached after a break, so a failed repair still clears the stored path and
                // is not attempted again at the next launch.
                resetState();
                MessageDispatcher.postMainWithData(this, 2, null);
                break;
        }
    }

    /**
     * Copies the bytes between position and limit; mark and reset put the position back, so the
     * MediaFormat buffer is left as it was. A null buffer gives an empty array.
     */
    public final byte[] toByteArray(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return new byte[0];
        }
        byteBuffer.mark();
        byte[] dst = new byte[byteBuffer.limit() - byteBuffer.position()];
        byteBuffer.get(dst);
        byteBuffer.reset();

        return dst;
    }

    /**
     * Creates the recorder_info directory under the files directory on every call if it is
     * missing, so writers need not check for it.
     */
    public final File trackFile(int type) {
        File infoDir = new File(FileUtils.getFilesDirectory(AppUtils.getAppContext()), "recorder_info/");
        if (!infoDir.exists()) {
            infoDir.mkdirs();
        }
        if (type == FILE_SPS) {
            return new File(infoDir, "recording.sps");
        } else if (type == FILE_PPS) {
            return new File(infoDir, "recording.pps");
        } else if (type == FILE_ADTS) {
            return new File(infoDir, "recording.adts");
        }

        return null;
    }

    /**
     * The stored track file of the type, or null when it was not written.
     */
    public final byte[] readTrackFile(int type) {
        // A missing file makes FileInputStream throw an IOException, so an unwritten track file
        // comes back as null. The RecorderNative getters rely on that null.
        File file = trackFile(type);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A file counts as valid only if the retriever opens it and both width and height parse to
     * positive ints. Missing metadata makes parseInt throw, which is caught as false.
     */
    public final boolean isValidVideo(String filePath) {
        if (filePath == null) {
            return false;
        }
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(filePath);
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            return Integer.parseInt(width) > 0 && Integer.parseInt(height) > 0;
        } catch (Exception ex) {
            return false;
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last timestamp accepted by markTime; startRecorder sets it back to 0.
     */
    public long lastMarkPoint;

    /**
     * Writes lastMarkPoint as it stands when the task runs, which may be newer than the mark that
     * scheduled it.
     */
    public final void saveDuration() {
        prefs.edit().putLong(KEY_RECORD_DURATION, lastMarkPoint).apply();
    }

    /**
     * Clears record_path and the duration, then deletes all three track files, so
     * repairInterrupted finds nothing afterwards. trackFile returns a file for each of these three
     * codes.
     */
    public final void resetState() {
        prefs.edit().putString(KEY_RECORD_PATH, null)
                .putLong(KEY_RECORD_DURATION, 0)
                .apply();
        File spsFile = trackFile(FILE_SPS);
        if (spsFile != null) {
            FileUtils.deleteFile(spsFile);
        }
        File ppsFile = trackFile(FILE_PPS);
        if (ppsFile != null) {
            FileUtils.deleteFile(ppsFile);
        }
        File adtsFile = trackFile(FILE_ADTS);
        if (adtsFile != null) {
            FileUtils.deleteFile(adtsFile);
        }
    }

    /**
     * Read and written under the instance lock in startRecorder and in the scheduleReset task, so
     * a pending reset can see a newer start.
     */
    public boolean recording = false;

    /**
     * A mark is saved only when it passes the last one by more than MARK_INTERVAL. With
     * lastMarkPoint 0, a timestamp of 800 is skipped and 1001 is saved; the next save then needs
     * more than 2001.
     */
    public void markTime(long timeStamp) {
        if (lastMarkPoint + MARK_INTERVAL < timeStamp) {
            Log.i(TAG, "markTime ms:" + timeStamp + ", lastMarkPoint:" + lastMarkPoint);
            lastMarkPoint = timeStamp;
            TaskExecutor.getInstance().execute(this::saveDuration);
        }
    }

    /**
     * The reset is skipped when a new recording has started by the time it runs.
     */
    public final void scheduleReset() {
        // The check and the reset happen under the same lock startRecorder uses. A start that
        // lands between stop and this task sets recording first, and the new state is kept.
        TaskExecutor.getInstance().execute(() -> {
            synchronized (this) {
                if (!recording) {
                    resetState();
                }
            }
        });
    }

    /**
     * Audio formats store csd-0 as the ADTS config. Video formats store csd-0 and csd-1 as SPS and
     * PPS, but only when both are present. A null or other MIME type writes nothing.
     */
    public void saveTrackInfo(MediaFormat mediaFormat) {
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return;
        }
        if (mime.startsWith("audio/")) {
            ByteBuffer adtsBuffer = mediaFormat.getByteBuffer("csd-0");
            Log.i(TAG, "saveTrackInfo audio adtsBuffer:" + adtsBuffer);
            if (adtsBuffer != null) {
                byte[] adtsBytes = toByteArray(adtsBuffer);
                FileUtils.writeBytes(trackFile(FILE_ADTS), false, adtsBytes);
            }
            return;
        }
        if (mime.startsWith("video/")) {
            ByteBuffer spsBuffer = mediaFormat.getByteBuffer("csd-0");
            ByteBuffer ppsBuffer = mediaFormat.getByteBuffer("csd-1");
            Log.i(TAG, "saveTrackInfo video spsBuffer:" + spsBuffer);
            Log.i(TAG, "saveTrackInfo video ppsBuffer:" + ppsBuffer);
            if (spsBuffer != null && ppsBuffer != null) {
                byte[] spsBytes = toByteArray(spsBuffer);
                byte[] ppsBytes = toByteArray(ppsBuffer);
                FileUtils.writeBytes(trackFile(FILE_SPS), false, spsBytes);
                FileUtils.writeBytes(trackFile(FILE_PPS), false, ppsBytes);
            }
        }
    }

    /**
     * Taking the lock keeps the flag and the prefs update from interleaving with a pending reset
     * task.
     */
    public void startRecorder(String path) {
        synchronized (this) {
            recording = true;
            lastMarkPoint = 0;
            prefs.edit().putString(KEY_RECORD_PATH, path)
                    .putLong(KEY_RECORD_DURATION, lastMarkPoint)
                    .apply();
        }
        Log.i(TAG, "startRecorder recordPath:" + path);
    }

    /**
     * Called at program start: a path still stored while this process records nothing means the
     * last recording never stopped (its process was killed), so it is repaired on the worker.
     */
    public void repairInterrupted() {
        String path = prefs.getString(KEY_RECORD_PATH, null);
        // The recording check keeps a path written by a recording running in this process from
        // being repaired.
        if (path != null && !recording) {
            MessageDispatcher.postWorkerWithData(this, 1, path);
        }
    }

    /**
     * The flag is cleared before the reset is scheduled, so the reset task finds recording false
     * unless a new start follows.
     */
    public void stopRecorder() {
        Log.i(TAG, "stopRecorder");
        recording = false;
        scheduleReset();
    }

    // The recording's data as the checker stored it: the track files, record_path and record_duration.
    public abstract static class RecorderNative {
        /**
         * Every getter ignores its parameter and reads through getInstance. The config getters
         * return null when their track file was never written.
         */
        public static byte[] getAacConfig(RecorderNative recorderNative) {
            return getInstance().readTrackFile(getInstance().FILE_ADTS);
        }

        public static String getInputPath(RecorderNative recorderNative) {
            return getInstance().prefs.getString(KEY_RECORD_PATH, null);
        }

        public static long getDuration(RecorderNative recorderNative) {
            return getInstance().prefs.getLong(KEY_RECORD_DURATION, 0);
        }

        public static byte[] getPps(RecorderNative recorderNative) {
            return getInstance().readTrackFile(getInstance().FILE_PPS);
        }

        public static byte[] getSps(RecorderNative recorderNative) {
            return getInstance().readTrackFile(getInstance().FILE_SPS);
        }
    }
}
