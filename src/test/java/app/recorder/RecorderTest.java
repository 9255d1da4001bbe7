/*
 * Runs the screen recorder the way its service would, against a mocked MediaProjection and
 * Robolectric's codec and looper shadows. Listener callbacks land as short strings in a blocking
 * queue, and next() pumps the main looper while waiting, so order across the recorder's threads is
 * read from that queue. The advanced path uses a registered fake AVC encoder and the capture
 * thread, and the basic path is faked with a prepared temp file. The writer tests call the format,
 * output and stopWriter steps directly to check track waiting, time rebasing and a single close.
 */
package app.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import media.util.FileUtils;

/**
 * Recording as CoreService drives it: a SurfaceEncoder with its setters, start(projection),
 * pause/resume, screenshot requests and stop; advanced mode (codec + capture + MP4) and basic mode
 * (MediaRecorder).
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Blocking because callbacks arrive from the recorder's own threads as well as from the main
     * looper.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    MediaProjection projection;
    File dir;

    /**
     * Maps each callback to a string the tests compare against; splits are ignored.
     */
    final ScreenRecorder2.RecorderListener listener = new ScreenRecorder2.RecorderListener() {
        public void onError(ScreenRecorder2 r, Exception e) { events.add("error"); }
        public void onStart(ScreenRecorder2 r) { events.add("start"); }
        public void onPause(ScreenRecorder2 r) { events.add("pause"); }
        public void onResume(ScreenRecorder2 r) { events.add("resume"); }
        public void onStop(ScreenRecorder2 r, boolean success) { events.add("stop " + success); }
        public void onSplit(ScreenRecorder2 r, int index, String path) { }

        // Only times at or past 2 s add an event, so the basic test can wait until recording has
        // run that long; each such call adds one, and tests read only the first.
        public void onTime(long us) {
            if (us >= 2_000_000) {
                events.add("time 2s");
            }
        }
    };

    @Before
    public void setUp() throws IOException {
        projection = mock(MediaProjection.class);
        // Any virtual display request returns a mock, so capture can start without a real display;
        // the call's arguments are checked later with verify.
        when(projection.createVirtualDisplay(anyString(), anyInt(), anyInt(), anyInt(), anyInt(), any(), any(), any()))
                .thenReturn(mock(VirtualDisplay.class));
        // Each test gets a fresh directory, so files from other tests cannot satisfy an exists or
        // length check.
        dir = Files.createTempDirectory("rec").toFile();
    }

    String next() throws InterruptedException {
        // Up to 100 rounds, each advancing main-looper time by 100 ms and waiting 50 ms of real
        // time, about 5 s at most; returning "timeout" instead of throwing lets assertEquals show
        // what was expected.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            String e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        return "timeout";
    }

    ScreenRecorder2 recorder(String path) {
        // Settings shared by all tests: 720x1280 at 30 fps, 2,000,000 bit/s, a key frame every
        // second, no audio, and ROTATION_90, which the advanced recorder holds as 90.
        return new SurfaceEncoder(RuntimeEnvironment.getApplication(), null, true)
                .setPath(path).setSize(720, 1280).setBitrate(2_000_000).setFrameRate(30).setIFrameInterval(1)
                .setAudioEnabled(false).setListener(listener).setOrientation(Surface.ROTATION_90);
    }

    static void addAvcEncoder() {
        // The capability format, profile level and surface colour format let a lookup for a
        // video/avc encoder find this codec and accept surface input.
        MediaFormat caps = new MediaFormat();
        caps.setString(MediaFormat.KEY_MIME, "video/avc");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(caps)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // The shadow codec has 1024-byte buffers and copies each input buffer straight to output.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    @Test
    public void advancedRecordingCapturesIntoTheEncoderAndClosesTheFile() throws Exception {
        // Without this registration no AVC encoder is available to the recorder.
        addAvcEncoder();
        String path = new File(dir, "rec.mp4").getPath();
        ScreenRecorder2 recorder = recorder(path);
        recorder.start(projection);
        // The muxer starts on the encoder's output format; capture then mirrors the display at
        // the size the encoder was configured with (720x1280 fits the codec as it is). The test
        // codec gives no input surface, so drawing into it cannot be set up and that is reported.
        List<String> first = Arrays.asList(next(), next());
        // The order of start and error depends on the threads, so only their presence is checked.
        assertTrue(first.toString(), first.contains("start") && first.contains("error"));
        // Waits up to 5 s because the virtual display is created on the recorder's own thread; the
        // width and height must be the configured 720 and 1280.
        verify(projection, timeout(5000)).createVirtualDisplay(anyString(), eq(720), eq(1280), anyInt(), anyInt(), any(), any(), any());
        assertEquals(90, recorder.advancedRecorder.rotation);
        // sendCount records one pending screenshot request.
        recorder.sendCount(1);
        assertEquals(1, recorder.advancedRecorder.pendingShots.get());
        // A second request while one is pending is refused without reaching the caller.
        recorder.sendCount(2);
        assertEquals(1, recorder.advancedRecorder.pendingShots.get());
        // pause and resume each report through the listener in call order.
        recorder.pause();
        assertEquals("pause", next());
        recorder.resume();
        assertEquals("resume", next());

        recorder.stop();
        // The capture thread ends and signals end of stream; the codec's end of stream stops the
        // encoder thread, which closes the file.
        recorder.videoSource.thread.join(1000);
        // The join above waits at most 1 s, so the test cannot hang if the capture thread does not
        // end.
        recorder.videoSource.setStopRequested(true);
        assertEquals("stop true", next());
        // stop true is the recorder's success report, and the file must then exist at the path.
        assertTrue(new File(path).exists());
    }

    @Test
    public void resumeBeforeTheCaptureThreadWaitsIsNoPause() {
        final int[] checks = {0};
        // The subclass counts calls to isStopRequested and always answers false, so the loop keeps
        // going while the test picks the moment of resume.
        ScreenCaptureThread capture = new ScreenCaptureThread(projection, 720, 1280, 320, 30) {
            @Override
            public boolean isStopRequested() {
                // The second check is the wait loop's: resume lands after the pause was seen.
                if (++checks[0] == 2) resume();
                return false;
            }
        };
        ScreenCaptureThread.CaptureListener captureListener = mock(ScreenCaptureThread.CaptureListener.class);
        capture.setListener(captureListener);
        capture.lastTime = -1;
        capture.pause();
        // Reset after pause so the count starts at checkFrameSchedule's own calls and the second
        // call is the wait loop's.
        checks[0] = 0;
        // A resume that lands during the wait is not reported and adds no freeze time: onResume is
        // never called and freezeTimeTaken stays 0.
        assertTrue(capture.checkFrameSchedule());
        verify(captureListener, never()).onResume(capture);
        assertEquals(0, capture.freezeTimeTaken);
    }

    @Test
    public void basicRecordingMovesTheTempFileToThePath() throws Exception {
        String path = new File(dir, "basic.mp4").getPath();
        ScreenRecorder2 recorder = recorder(path);
        // mode 2 takes the MediaRecorder path named in the test.
        recorder.mode = 2;
        // MediaRecorder writes the temp file that the recorder later renames.
        File temp = new File(dir, ".recording/basic_basic_v_720_1280_30.rec");
        assertTrue(FileUtils.ensureDirectory(temp.getParent()));
        try (FileOutputStream out = new FileOutputStream(temp)) {
            // 8192 bytes mark the content, so the final length check proves this file was moved to
            // the path.
            out.write(new byte[8192]);
        }
        recorder.start(projection);
        assertEquals("start", next());
        // Main-looper time advanced by next() brings the recording past 2 s.
        assertEquals("time 2s", next());
        recorder.stop();
        assertEquals("stop true", next());
        assertEquals(8192, new File(path).length());
        // A move, not a copy: the temp file is gone afterwards.
        assertFalse(temp.exists());
    }

    @Test
    public void basicRecordingWithoutItsTempFileFails() throws Exception {
        ScreenRecorder2 recorder = recorder(new File(dir, "none.mp4").getPath());
        recorder.mode = 2;
        recorder.start(projection);
        // With no temp file the recorder reports only an error and writes nothing at the path.
        assertEquals("error", next());
        assertFalse(new File(dir, "none.mp4").exists());
    }

    @Test
    public void writerWaitsForBothTracksAndRebasesTime() throws Exception {
        ScreenRecorder2 recorder = recorder(new File(dir, "w.mp4").getPath());
        recorder.muxer = new app.muxer.SplittingMuxer(recorder.path, 0, true);
        // Audio on means the writer expects both tracks before it starts.
        recorder.audioEnabled = true;
        ScreenRecorder2.VideoEncoderCallback video = recorder.new VideoEncoderCallback();
        android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
        // Offset 0, size 4, presentation time 5,000,000 us, no flags.
        info.set(0, 4, 5_000_000, 0);
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(new byte[]{1, 2, 3, 4});
        recorder.onFormatsChanged(MediaFormat.createVideoFormat("video/avc", 720, 1280), null);
        // Audio is on, so the muxer waits for the audio track and output is refused.
        assertFalse(video.onOutputBuffer(null, data, info));
        recorder.onFormatsChanged(null, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        assertEquals("start", next());
        // With both formats in, the writer has started and the same buffer is now accepted.
        assertTrue(video.onOutputBuffer(null, data, info));
        // The first buffer is the zero point; a zero time becomes the last one plus 10 us.
        assertEquals(10, recorder.lastVideoPts);
        info.set(0, 4, 5_033_333, 0);
        assertTrue(video.onOutputBuffer(null, data, info));
        // 5,033,333 minus the 5,000,000 zero point gives 33,333 us.
        assertEquals(33_333, recorder.lastVideoPts);
        // Clearing only the video track leaves the audio track open, so stopWriter neither closes
        // the file nor posts an event.
        recorder.videoTrackIndex = -1;
        recorder.stopWriter(2);
        assertEquals(null, events.poll());
        recorder.audioTrackIndex = -1;
        recorder.stopWriter(2);
        assertEquals("stop true", next());
        // The test muxer writes sample bytes as they are, so the two 4-byte buffers appear back to
        // back.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 1, 2, 3, 4}, Files.readAllBytes(new File(recorder.path).toPath()));
    }

    @Test
    public void encodersStoppingTogetherCloseTheFileOnce() throws Exception {
        // Audio is off here, so the video format alone starts the writer.
        ScreenRecorder2 recorder = recorder(new File(dir, "t.mp4").getPath());
        recorder.muxer = new app.muxer.SplittingMuxer(recorder.path, 0, true);
        recorder.onFormatsChanged(MediaFormat.createVideoFormat("video/avc", 720, 1280), null);
        assertEquals("start", next());
        // Both encoders have cleared their tracks before either of them closes the writer.
        recorder.videoTrackIndex = -1;
        recorder.audioTrackIndex = -1;
        recorder.stopWriter(2);
        // The second stopWriter call after the close adds nothing, so exactly one stop true event
        // follows.
        recorder.stopWriter(2);
        assertEquals("stop true", next());
        assertEquals(null, events.poll());
    }
}
