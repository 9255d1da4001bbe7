package app.capture;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.solvavan.screenshot.ScreenshotApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.signature.TaskExecutor;

/** A recording cut off by a killed process is rebuilt at the next start (real ScreenshotApp). */
@RunWith(RobolectricTestRunner.class)
public class RecordRepairTest {
    /** A 16x16 baseline stream: an I_PCM IDR frame and two skipped P frames. */
    static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x0a, (byte) 0xda, 0x79};
    static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    static final byte[][] FRAMES = {new byte[390], {0x41, (byte) 0x9a, 0x22, (byte) 0x94}, {0x41, (byte) 0x9a, 0x42, (byte) 0x94}};

    static {
        Arrays.fill(FRAMES[0], (byte) 0x80);
        System.arraycopy(new byte[]{0x65, (byte) 0x88, (byte) 0x84, (byte) 0xa0, (byte) 0xd0}, 0, FRAMES[0], 0, 5);
    }

    ScreenRecordChecker checker;
    File videoDir;

    /** Leaves what a killed recording leaves: its path and duration, track files and an MP4 without moov. */
    @Before
    public void interruptRecording() throws Exception {
        // The start's own cache clearing and check run on TaskExecutor; the repair must not meet them.
        ThreadPoolExecutor pool = TaskExecutor.getInstance().executor;
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        shadowOf(MessageDispatcher.getWorkerHandler().getLooper()).idle();
        if (MessageDispatcher.mainQueue != null) {
            MessageDispatcher.mainQueue.clear();
        }
        videoDir = new File(ScreenshotApp.getVideoDir());
        File broken = new File(videoDir, "cut_" + System.nanoTime() + ".mp4");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(broken))) {
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeInt(8 + 3 * 4 + FRAMES[0].length + 2 * 4);
            out.writeBytes("mdat");
            for (byte[] frame : FRAMES) {
                out.writeInt(frame.length);
                out.write(frame);
            }
        }
        checker = ScreenRecordChecker.getInstance();
        checker.startRecorder(broken.getPath());
        checker.lastMarkPoint = 3000;
        checker.saveDuration();
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 16, 16);
        video.setByteBuffer("csd-0", prefixed(1, SPS));
        video.setByteBuffer("csd-1", prefixed(1, PPS));
        checker.saveTrackInfo(video);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x12, 0x10}));
        checker.saveTrackInfo(audio);
        // The next process starts with nothing recording.
        checker.recording = false;
    }

    /** The data after a 4-byte head: a start code (1) or its length. */
    static ByteBuffer prefixed(int head, byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + data.length).putInt(head).put(data);
        buffer.flip();
        return buffer;
    }

    /** Runs the repair as the program's start does and waits for the worker and the main looper. */
    List<String> repair() {
        FilenameFilter mp4 = (dir, name) -> name.endsWith(".mp4");
        List<String> before = Arrays.asList(videoDir.list(mp4));
        checker.repairInterrupted();
        for (int i = 0; i < 4; i++) {
            shadowOf(MessageDispatcher.getWorkerHandler().getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
        List<String> added = new ArrayList<>(Arrays.asList(videoDir.list(mp4)));
        added.removeAll(before);
        assertNull(checker.prefs.getString("record_path", null));
        assertFalse(checker.trackFile(checker.FILE_PPS).exists());
        return added;
    }

    @Test
    public void cutRecordingIsRebuiltAsAVideoInTheVideoFolder() throws Exception {
        // The new file is named after the second it is written in; the host reads its size.
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        for (int s = 0; s < 20; s++) {
            String path = videoDir + File.separator + stamp.format(System.currentTimeMillis() + s * 1000L) + ".mp4";
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "16");
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "16");
        }
        List<String> added = repair();
        assertEquals(added.toString(), 1, added.size());
        List<Track> tracks = MovieCreator.build(new File(videoDir, added.get(0)).getPath()).getTracks();
        assertEquals(1, tracks.size());
        assertEquals("vide", tracks.get(0).getHandler());
        assertEquals(FRAMES.length, tracks.get(0).getSamples().size());
        for (int i = 0; i < FRAMES.length; i++) {
            assertEquals(prefixed(FRAMES[i].length, FRAMES[i]), tracks.get(0).getSamples().get(i).asByteBuffer());
        }
    }

    @Test
    public void withoutSpsNothingIsWrittenAndTheStateIsCleared() {
        checker.trackFile(checker.FILE_SPS).delete();
        assertEquals(0, repair().size());
    }
}
