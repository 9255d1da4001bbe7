/*
 * Unit tests, run under Robolectric, for pieces of a media recording engine: codec selection
 * against a shadow codec list, an AAC encoder thread driven through callbacks, mixing two
 * microphone sources, a muxer that rolls over to a new file, remuxing raw H.264 and ADTS into MP4,
 * an EGL attribute list, renderer resource release and time-window checks. Results that arrive on
 * other threads are put on the events queue and read back with next(), so each test asserts them
 * in the order the code produces them. addEncoder must register a shadow encoder before any test
 * that needs a codec.
 */
package media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.view.Surface;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.egl.EglDepthConfigChooser;
import app.media.codec.CodecSelector;
import app.muxer.SplittingMuxer;
import audiocapture.AudioCapture;
import audiosource.MicAudioSource;
import codec.BaseCodec;
import codec.CodecConfig;
import codec.CodecWrapper;
import media.audio.AacEncoder;
import mp4.Mp4Muxer;
import range.TimeSpan;
import media.util.TimeSpanUtils;

/** The engine parts the recorder joins: codec choice, the AAC encoder thread, audio mixing, the writers. */
@RunWith(RobolectricTestRunner.class)
public class MediaPipelineTest {
    /**
     * Filled from callback threads and drained on the test thread; JUnit builds a new test
     * instance for each test, so events never carry over between tests.
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /**
     * Waits up to 10 seconds; a missing event comes back as the string "timeout", so the following
     * assertEquals fails with a readable value instead of comparing against null.
     */
    Object next() throws InterruptedException {
        Object e = events.poll(10, TimeUnit.SECONDS);
        return e == null ? "timeout" : e;
    }

    /**
     * Registers one shadow encoder twice: in ShadowMediaCodecList with the given capabilities,
     * where lookup by MIME type finds it, and in ShadowMediaCodec, which backs the MediaCodec then
     * created. A null colors array gives an audio encoder with no profile levels or color formats.
     */
    static void addEncoder(String mime, String name, MediaFormat caps, int[] colors) {
        // The capabilities are built from this format, so the MIME key must be set first; the
        // caller's MediaFormat is changed in place.
        caps.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder builder = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(caps).setIsEncoder(true);
        if (colors != null) {
            // Color formats go with a single AVC High profile at level 5.1, the only profile level
            // this video encoder reports.
            MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
            level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
            builder.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level}).setColorFormats(colors);
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(builder.build()).build());
        // 4096-byte input and output buffers, and a codec function that copies each input buffer
        // to the output, so every encoded buffer equals the bytes queued.
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    @Test
    public void codecSelectionFitsSizeAndFillsDefaults() {
        addEncoder("video/avc", "test.avc", new MediaFormat(), new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        // Sizes are aligned down to the 16-pixel blocks; a missing frame rate and bitrate get defaults.
        CodecConfig config = CodecSelector.findCodec(CodecSelector.videoFormatMap(true, "video/avc", 2000, 3000, 0, 0, -1, 0, 16, 16, 0, 0));
        MediaFormat format = config.format;
        assertEquals("test.avc", config.codecInfo.getName());
        assertEquals(2000, format.getInteger(MediaFormat.KEY_WIDTH));
        // Worked numbers: 2000 is 125 × 16 and stays, while 3000 is 187.5 blocks and drops to 187
        // × 16 = 2992.
        assertEquals(2992, format.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(24, format.getInteger(MediaFormat.KEY_FRAME_RATE));
        assertEquals(1, format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL));
        assertTrue(format.getInteger(MediaFormat.KEY_BIT_RATE) > 0);
        // The color format is the one the capabilities list.
        assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, format.getInteger(MediaFormat.KEY_COLOR_FORMAT));
    }

    @Test
    public void sizeTallerThanTheCodecTakesIsFittedToASupportedOne() {
        MediaFormat caps = new MediaFormat();
        // Limits the encoder to sizes from 16x16 to 1920x1920, below the requested height of 3200.
        caps.setString("size-range", "16x16-1920x1920");
        addEncoder("video/avc", "test.avc", caps, new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        // Worked: scaling 1440x3200 down to height 1920 gives 1440 × 1920 / 3200 = 864, which is
        // already 54 × 16, so alignment leaves it as is.
        CodecConfig config = CodecSelector.findCodec(CodecSelector.videoFormatMap(true, "video/avc", 1440, 3200, 0, 0, -1, 0, 16, 16, 0, 0));
        // The codec's tallest height, with the width kept in proportion.
        assertEquals(864, config.format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1920, config.format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    /**
     * Drives AacEncoder through one input buffer and end of stream; because the shadow codec
     * echoes its input, the queued bytes come back unchanged in onOutputBuffer.
     */
    @Test
    public void aacEncoderThreadEncodesUntilEndOfStream() throws Exception {
        addEncoder("audio/mp4a-latm", "test.aac", new MediaFormat(), null);
        AacEncoder encoder = new AacEncoder(44100, 2, 128000);
        encoder.setCallback(new BaseCodec.Callback() {
            public void onStarted(BaseCodec c) { events.add("started"); }
            public void onStopped(BaseCodec c) { events.add("stopped"); }
            public void onError(BaseCodec c, Exception e) { events.add(e); }
            public void onSurfaceReady(BaseCodec c, Surface s) { }
            public void onFormatChanged(BaseCodec c, MediaFormat f) { }

            public boolean onOutputBuffer(BaseCodec c, ByteBuffer buf, MediaCodec.BufferInfo info) {
                // Copies exactly info.size bytes from the buffer's current position.
                byte[] b = new byte[info.size];
                buf.get(b);
                // Zero-length outputs add no event, so after the data the next event the test
                // reads is the stop.
                if (b.length > 0) {
                    events.add(Arrays.toString(b));
                }
                return true;
            }
        });
        assertTrue(encoder.start());
        assertEquals("started", next());
        // CodecWrapper.audioEncoders counts running audio encoders: 1 after this start, back to 0
        // once the encoder has stopped.
        assertEquals(1, CodecWrapper.audioEncoders.get());
        assertTrue(encoder.queueInput(ByteBuffer.wrap(new byte[]{1, 2, 3, 4}), 0, 4, 1000, 0));
        assertEquals("[1, 2, 3, 4]", next());
        encoder.signalEos();
        assertEquals("stopped", next());
        assertEquals(0, CodecWrapper.audioEncoders.get());
    }

    @Test
    public void audioCaptureMixesSourcesWithTheirVolumes() throws Exception {
        // Every record reads the value 1000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        // Both sources read through the same shadow AudioRecord source, so any difference in the
        // mix comes from their volumes.
        MicAudioSource loud = new MicAudioSource(RuntimeEnvironment.getApplication(), MediaRecorder.AudioSource.MIC, 0, false);
        MicAudioSource quiet = new MicAudioSource(RuntimeEnvironment.getApplication(), MediaRecorder.AudioSource.MIC, 16000, true);
        // Half volume: this source adds 500 to each mixed sample.
        quiet.setVolume(50);
        // Mono 16-bit at 8000 Hz: 160 samples, or 320 bytes, in each 20 ms chunk.
        AudioCapture capture = new AudioCapture(Arrays.asList(loud, quiet), 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        capture.setListener(new AudioCapture.AudioCaptureListener() {
            public void onStarted() { }
            public void onStopped() { events.add("stopped"); }

            public void onData(byte[] data, int offset, int size, long timeUs) {
                // Only the first two chunks are kept; the check counts what is still queued, so
                // chunks can slip in after the test has taken these two, and the drain loop below
                // skips them.
                if (events.size() < 2) {
                    events.add(new Object[]{data, size, timeUs});
                }
            }

            public void onFailure(Throwable error) { events.add(error); }
        });
        capture.start();
        Object[] first = (Object[]) next();
        Object[] second = (Object[]) next();
        capture.stop();
        byte[] data = (byte[]) first[0];
        // 20 ms of mono at 8 kHz; 1000 + 1000 * 50 %.
        assertEquals(320, data.length);
        assertEquals(320, first[1]);
        // Offset 100 is sample 50, read little-endian; every sample holds 1000 + 500 = 1500.
        assertEquals(1500, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(100));
        // Consecutive chunks are stamped 20,000 apart, the duration of one 320-byte chunk.
        assertEquals(20_000L, (long) second[2] - (long) first[2]);
        // Skips chunks that arrived before stop took effect; the first other event must be the
        // stop.
        Object last = next();
        while (last instanceof Object[]) {
            last = next();
        }
        assertEquals("stopped", last);
    }

    /**
     * SplittingMuxer is expected to move to rec_1.mp4 beside the first file once that file is
     * large enough, and to report the new index and file name to its listener.
     */
    @Test
    public void writerContinuesInANewFileAtTheSizeLimit() throws Exception {
        File dir = Files.createTempDirectory("split").toFile();
        String path = new File(dir, "rec.mp4").getPath();
        SplittingMuxer muxer = new SplittingMuxer(path, 0, true);
        muxer.setListener((index, next) -> events.add(index + " " + new File(next).getName()));
        int track = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 720, 1280));
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // One sample: offset 0, 3 bytes, presentation time 1000, no flags.
        info.set(0, 3, 1000, 0);
        muxer.writeSampleData(track, ByteBuffer.wrap(new byte[]{7, 8, 9}), info);
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Grows the first file to this length outside the muxer, so the next write triggers
            // the split without writing that many samples.
            file.setLength(3_865_470_464L);
        }
        muxer.writeSampleData(track, ByteBuffer.wrap(new byte[]{7, 8, 9}), info);
        assertEquals("1 rec_1.mp4", next());
        // At this point the new file holds just the three sample bytes.
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(new File(dir, "rec_1.mp4").toPath()));
        muxer.stop();
        muxer.release();
        // Removes the large first file from the temporary directory.
        new File(path).delete();
    }

    @Test
    public void remuxJoinsRawH264AndAdtsIntoMp4() throws Exception {
        File dir = Files.createTempDirectory("mux").toFile();
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        // Three Annex B NAL units, each behind a four-byte start code: SPS (0x67), PPS (0x68) and
        // an IDR slice (0x65).
        for (byte[] nal : new byte[][]{{0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xDA, 0x79}, {0x68, (byte) 0xCE, 0x38, (byte) 0x80},
                {0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xff}}) {
            video.write(new byte[]{0, 0, 0, 1});
            video.write(nal);
        }
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        // Five identical 11-byte ADTS frames, so the audio track is expected to hold five samples.
        for (int i = 0; i < 5; i++) {
            audio.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x7F, (byte) 0xFC, 1, 2, 3, 4});
        }
        Files.write(new File(dir, "v.h264").toPath(), video.toByteArray());
        Files.write(new File(dir, "a.aac").toPath(), audio.toByteArray());
        String out = new File(dir, "out.mp4").getPath();
        // mux returns the output path on success.
        assertEquals(out, Mp4Muxer.mux(dir + "/v.h264", 3, dir + "/a.aac", out));
        List<TrackBox> tracks = new IsoFile(out).getMovieBox().getBoxes(TrackBox.class);
        // The video track comes first, then audio.
        assertEquals("vide", tracks.get(0).getMediaBox().getHandlerBox().getHandlerType());
        assertEquals(5, tracks.get(1).getSampleTableBox().getSampleSizeBox().getSampleCount());
        // Unreadable video gives null and leaves no partial file.
        assertNull(Mp4Muxer.mux(dir + "/a.aac", 3, null, dir + "/bad.mp4"));
        // The ADTS file was passed as the video input with a null audio path.
        assertFalse(new File(dir, "bad.mp4").exists());
    }

    @Test
    public void encoderSurfaceAsksEglForARecordableEs2Config() {
        EglDepthConfigChooser chooser = new EglDepthConfigChooser(false);
        // buildSpec yields a 17-entry EGL attribute list whose last five entries are the
        // renderable-type pair, the recordable flag set to 1, and the EGL_NONE terminator.
        int[] spec = chooser.buildSpec(chooser.spec, 1, 2);
        assertEquals(17, spec.length);
        assertArrayEquals(new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE},
                Arrays.copyOfRange(spec, 12, 17));
        // Index 13 is the value paired with EGL_RENDERABLE_TYPE; passing 3 as the last argument
        // turns it from the ES2 bit into the ES3 bit.
        assertEquals(EGLExt.EGL_OPENGL_ES3_BIT_KHR, chooser.buildSpec(chooser.spec, 0, 3)[13]);
    }

    @Test
    public void resizingTheRendererReleasesWhatItsPoolHeld() {
        render.GlRenderer renderer = new render.GlRenderer(null);
        boolean[] released = new boolean[1];
        // The pool entry is a release action that flags itself when run; setSize must run it and
        // leave the pool empty.
        renderer.resourcePool.resources.put("frame", () -> released[0] = true);
        renderer.setSize(16, 16);
        assertTrue(released[0] && renderer.resourcePool.resources.isEmpty());
    }

    @Test
    public void timeWindowsOfDecorations() {
        // Worked on [1000, 2000]: started from 1000 on (999 is not), ended only after 2000 (2000
        // is not, 2001 is); a null span counts as always started and never ended, even at
        // Long.MAX_VALUE.
        TimeSpan span = new TimeSpan(1000L, 2000L);
        assertTrue(TimeSpanUtils.hasStarted(span, 1000) && !TimeSpanUtils.hasStarted(span, 999));
        assertTrue(TimeSpanUtils.hasEnded(span, 2001) && !TimeSpanUtils.hasEnded(span, 2000));
        assertTrue(TimeSpanUtils.hasStarted(null, 0) && !TimeSpanUtils.hasEnded(null, Long.MAX_VALUE));
    }
}
