/*
 * Exercises the capture-side singletons against the real application object and its ObjectBox
 * store under Robolectric: the screenshot and video lists, the recording checkpoint, shake
 * detection, voice pitch, watermarks, URI paths, the message dispatcher and the permission check.
 * Several of these post work to MessageDispatcher's worker looper and from there to the main
 * looper, so tests call idle() to drain both before asserting. Singletons keep their state between
 * tests, so list assertions compare against counts read at the start. The @Before step empties
 * dispatcher queues that an earlier test may have filled.
 */
package app.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.vo.Image;
import com.solvavan.screenshot.vo.Image_;
import com.solvavan.screenshot.vo.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.res.BoxStoreProvider;
import app.watermark.TextWatermark;
import io.objectbox.query.QueryBuilder;
import model.VoiceItem;
import util.PreferenceUtils;
import voice.VoiceRepository;

/** The capture stores and helpers as the running app uses them (real ScreenshotApp, real ObjectBox). */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {

    /**
     * MessageDispatcher pairs its callbacks with looper messages; the host drops the main looper's
     * messages between tests, so callbacks left by an earlier test are dropped here too.
     */
    @Before
    public void dropCallbacksOfEarlierTests() {
        // The worker is drained first, so anything it posts reaches the main queue before that
        // queue is cleared; the null check covers a dispatcher whose main queue is not set.
        shadowOf(MessageDispatcher.getWorkerHandler().getLooper()).idle();
        if (MessageDispatcher.mainQueue != null) {
            MessageDispatcher.mainQueue.clear();
        }
    }

    /** Runs the dispatcher's worker and the main looper until both are empty. */
    static void idle() {
        // Makes a fixed four passes, so work that bounces between the two loopers settles if the
        // chain is no deeper than that.
        for (int i = 0; i < 4; i++) {
            shadowOf(MessageDispatcher.getWorkerHandler().getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Writes a zero-filled file of the given size, creating parent folders first and overwriting
     * any existing file. The managers get real paths, and a path with no file behind it is not
     * added.
     */
    static File file(String path, int size) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void appStartClearsTheOldStoreOnceAndOpensTheSchema() {
        // AppInitializer ran in ScreenshotApp.onCreate: the first launch flag is spent.
        assertFalse((boolean) PreferenceUtils.getPreference("k_clr_ob", true));
        // Requires the store to be open after start and a Video to come back from its box with its
        // duration, which shows that the schema holds that entity.
        assertFalse(BoxStoreProvider.getStore().isClosed());
        Video video = new Video();
        video.path = "/sdcard/a.mp4";
        video.duration = 7;
        long id = BoxStoreProvider.getStore().boxFor(Video.class).put(video);
        assertEquals(7, BoxStoreProvider.getStore().boxFor(Video.class).get(id).duration);
    }

    @Test
    public void screenshotIsAddedToListAndStore() throws IOException {
        ScreenshotManager manager = ScreenshotManager.getInstance();
        // Drains pending list work before the count is read, so that earlier posts cannot change
        // it later.
        idle();
        int before = manager.getCount();
        File shot = file(ScreenshotApp.newScreenshotPath(), 16);
        manager.addImage(shot.getPath(), false);
        // A file that does not exist is not added.
        manager.addImage(shot.getPath() + ".missing", false);
        idle();
        // Only the existing file adds an item, and it is expected at position 0, so the newest
        // item goes to the front.
        assertEquals(before + 1, manager.getCount());
        assertEquals(shot.getPath(), manager.getItem(0).getPath());
        // The path is matched case-insensitively and exactly one row is expected, so a single
        // addImage writes a single row.
        List<Image> rows = BoxStoreProvider.getStore().boxFor(Image.class).query()
                .equal(Image_.path, shot.getPath(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).type);
    }

    @Test
    public void selectAllAfterOneSelectedSelectsEachItemOnce() throws IOException {
        ScreenshotManager manager = ScreenshotManager.getInstance();
        idle();
        manager.addImage(file(ScreenshotApp.newScreenshotPath(), 16).getPath(), false);
        idle();
        // One item is selected before selectAll, so a selectAll that counted it twice would make
        // the selected count larger than the item count.
        manager.setItemSelected(0, true);
        manager.selectAll();
        assertEquals(manager.getCount(), manager.getSelectedCount());
        // The selection is cancelled and drained, so the shared singleton does not carry it into
        // later tests.
        manager.cancelSelection();
        idle();
    }

    @Test
    public void recordingIsListedAfterTheRetryAndRenamedOnDisk() throws IOException {
        VideoListManager manager = VideoListManager.getInstance();
        File mp4 = file(ScreenshotApp.newVideoPath(), 2048);
        // Robolectric's retriever will report 65000 ms for this path; 65 s is 1 minute 5 seconds,
        // shown as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        manager.addVideo(mp4.getPath(), false, 0);
        // Advances the main clock by one second to run delayed posts, because the listing is only
        // expected after the delayed retry; idle() then drains what that retry posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
        VideoListManager.VideoItem item = manager.getItem(0);
        assertEquals(mp4.getPath(), item.getPath());
        assertEquals("01:05", item.getDurationText());
        // nanoTime makes the name unique, so a file left from an earlier run cannot clash with it.
        String newName = "renamed_" + System.nanoTime();
        // A true result means the file moved on disk with the .mp4 extension kept, while the list
        // item takes the new name without the extension.
        assertTrue(manager.renameAt(0, newName));
        assertFalse(mp4.exists());
        assertTrue(new File(mp4.getParent(), newName + ".mp4").exists());
        assertEquals(newName, manager.getItem(0).getName());
    }

    @Test
    public void checkpointKeepsPathAndTrackInfoUntilStop() throws Exception {
        ScreenRecordChecker checker = ScreenRecordChecker.getInstance();
        // The checker's own preferences, read directly to see what each checkpoint step has
        // written.
        SharedPreferences prefs = checker.prefs;
        checker.startRecorder("/sdcard/rec.mp4");
        assertEquals("/sdcard/rec.mp4", prefs.getString("record_path", null));
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 16, 16);
        // csd-0 and csd-1 are the codec-specific data buffers that MediaFormat uses for AVC's two
        // parameter sets.
        video.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67}));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68}));
        // With both buffers present, the 5-byte csd-0 buffer is written to the SPS file, so its
        // length is 5.
        checker.saveTrackInfo(video);
        File sps = checker.trackFile(checker.FILE_SPS);
        assertEquals(5, sps.length());
        // Only one of the two parameter sets: neither file is rewritten.
        MediaFormat half = MediaFormat.createVideoFormat("video/avc", 16, 16);
        half.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{1}));
        checker.saveTrackInfo(half);
        assertEquals(5, sps.length());
        // File removal after stopRecorder is awaited by polling, up to 50 waits of 20 ms (about
        // one second), before the asserts.
        checker.stopRecorder();
        for (int i = 0; i < 50 && sps.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(sps.exists());
        // record_path is expected to be removed, so the default null comes back.
        assertNull(prefs.getString("record_path", null));
    }

    @Test
    public void strongLinearAccelerationIsAShake() {
        // A linear acceleration sensor is added to the shadow SensorManager so the detector has a
        // sensor to register for.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(sensor);
        ShakeDetector detector = ShakeDetector.getInstance();
        List<String> events = new ArrayList<>();
        detector.addListener(new ShakeDetector.ShakeListener() {
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onReset() { events.add("reset"); }
            public void onShake() { events.add("shake"); }
        });
        detector.start();
        // The two vectors have lengths √50 ≈ 7.1 and 25; exactly one shake is expected, so only
        // the stronger event counts.
        detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{3, 4, 5}).build());
        detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{25, 0, 0}).build());
        // Listener callbacks are expected only once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("start"));
        assertEquals(1, events.stream().filter("shake"::equals).count());
        // restart is expected to report reset and to leave no listeners, so the singleton holds
        // none for later tests.
        detector.restart();
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("reset"));
        assertTrue(detector.listeners.isEmpty());
    }

    @Test
    public void voiceChoiceIsStoredAndOriginalPitchPassesAudioThrough() {
        // The first voice is expected to have pitch 1.0, which leaves audio unchanged.
        List<VoiceItem> voices = VoiceRepository.getInstance(RuntimeEnvironment.getApplication()).getVoices(0);
        assertEquals(1.0f, voices.get(0).pitch, 0f);
        PitchProcessor processor = new PitchProcessor();
        // The processor offers one name per voice in the repository.
        assertEquals(voices.size(), processor.getNames().length);
        // Choosing index 1 stores that voice's pitch under sound_touch_pitch.
        processor.setIndex(1);
        assertEquals(1, processor.getIndex());
        assertEquals(voices.get(1).pitch, (float) PreferenceUtils.getPreference("sound_touch_pitch", 1f), 0f);
        // Resets the stored pitch so the next processor starts at the original voice.
        PitchProcessor.resetDefaults();
        PitchProcessor original = new PitchProcessor();
        original.init(0, 2, 44100, 2);
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{1, 2, 3, 4});
        // At the original pitch the same buffer object is returned, not a copy.
        assertSame(buffer, original.processBuffer(buffer, 4));

        // Another pitch, with the microphone granted, changes the samples.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        PreferenceUtils.putPreference("sound_touch_pitch", 2f);
        PitchProcessor changer = new PitchProcessor();
        changer.init(0, 1, 44100, 2);
        boolean changed = false;
        // Six blocks of 2048 16-bit samples (4096 bytes each) give the processor enough input to
        // emit output; an empty output block counts as unchanged.
        for (int block = 0; block < 6; block++) {
            byte[] sine = new byte[4096];
            for (int i = 0; i < 2048; i++) {
                // A 440 Hz sine at a 44100 Hz rate with amplitude 8000; the sample index block *
                // 2048 + i keeps the wave continuous across block edges.
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (block * 2048 + i) / 44100.0));
                // Each sample is stored low byte first, then high byte.
                sine[2 * i] = (byte) v;
                sine[2 * i + 1] = (byte) (v >> 8);
            }
            // A clone is processed, so the original sine stays intact for the comparison below.
            ByteBuffer out = changer.processBuffer(ByteBuffer.wrap(sine.clone()), sine.length);
            byte[] got = new byte[out.remaining()];
            out.get(got);
            // The output is compared with the input prefix of the same length, and any block that
            // differs sets changed.
            changed |= got.length > 0 && !java.util.Arrays.equals(got, java.util.Arrays.copyOf(sine, got.length));
        }
        changer.release();
        assertTrue(changed);
    }

    @Test
    public void watermarkTextIsSavedAndBuiltAndEmptyTextMeansNone() {
        // Type 3 with text "abc" is expected to produce a list holding one TextWatermark with that
        // text.
        WatermarkHelper.saveWatermark(3, "abc");
        ArrayList list = WatermarkHelper.buildWatermarkList();
        assertEquals(1, list.size());
        assertEquals("abc", ((TextWatermark) list.get(0)).text);
        // Saving empty text is expected to change the stored type to 5 and to make the list null
        // rather than empty.
        WatermarkHelper.saveWatermark(3, "");
        assertEquals(5, WatermarkHelper.getWatermarkType());
        assertNull(WatermarkHelper.buildWatermarkList());
    }

    @Test
    public void fileUriGivesItsPath() {
        // A file URI is expected to give back its path part unchanged.
        assertEquals("/sdcard/a.png", UriPathResolver.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/a.png")));
    }

    @Test
    public void storageRootDocumentGivesTheStorageFolder() {
        // Registers a documents provider under the external storage authority, so the resolver
        // finds a provider for document URIs with that authority.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.externalstorage.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // The document id "primary:" with nothing after the colon names the volume's root, which
        // is expected to resolve to the external storage directory with a trailing slash.
        Uri root = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:");
        assertEquals(Environment.getExternalStorageDirectory() + "/", UriPathResolver.getPathFromUri(RuntimeEnvironment.getApplication(), root));
    }

    @Test
    public void dispatcherPairsCallbacksWithTheirMessagesInOrder() {
        List<String> seen = new ArrayList<>();
        // Each callback gets back the what, arg1, arg2 and obj values posted with it; a post that
        // gives only what leaves the other values unused.
        MessageDispatcher.postWorkerWithData((what, a, b, obj) -> seen.add("w" + what + obj), 1, "x");
        MessageDispatcher.postMain((what, a, b, obj) -> seen.add("m" + what + a + b + obj), 2, 3, 4, "y");
        MessageDispatcher.postMain((what, a, b, obj) -> seen.add("m" + what), 5);
        idle();
        assertEquals(3, seen.size());
        assertTrue(seen.contains("w1x"));
        // Main callbacks must run in the order posted; the worker callback's place relative to
        // them is not checked.
        assertTrue(seen.indexOf("m234y") >= 0 && seen.indexOf("m234y") < seen.indexOf("m5"));
    }

    @Test
    public void permissionCheckFollowsTheGrant() {
        // Robolectric reports a permission as denied until it is granted.
        assertFalse(DeviceCapability.hasPermission(android.Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertTrue(DeviceCapability.hasPermission(android.Manifest.permission.CAMERA));
    }
}
