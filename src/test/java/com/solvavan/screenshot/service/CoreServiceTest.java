/*
 * Drives CoreService under Robolectric by calling onStartCommand, its listener and callback
 * fields, its broadcasts and the phone state directly, then checks the static recording flags, the
 * foreground notification, the services and activities it starts, and the media lists it fills.
 * setUp clears the static state that outlives a test in one JVM before creating the service: the
 * MessageDispatcher queues, the capture projection and the CoreService flags. tearDown clears that
 * state again. Work that passes through the dispatcher's worker looper or the main looper only
 * runs when a test idles them, so most assertions come after idling.
 */
package com.solvavan.screenshot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjection;
import android.service.quicksettings.Tile;
import android.telephony.TelephonyManager;

import app.res.StringResources;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.ui.activity.MediaResultV2Activity;
import com.solvavan.screenshot.ui.activity.NotificationBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.capture.MessageDispatcher;
import app.capture.ScreenshotManager;
import app.capture.VideoListManager;
import app.recorder.ScreenRecorder2;
import app.res.LayoutRes;
import app.res.ViewIds;
import control.RecordNavigator;
import projection.ScreenCaptureManager;
import util.PreferenceUtils;

/** CoreService as the system runs it: created, then handed the commands the app's screens send. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * The Robolectric application. It is the context for command intents, and its shadow holds the
     * queues of started services and activities that the tests read.
     */
    Application app;
    CoreService service;
    /**
     * Collects every state RecordNavigator reports, in order. JUnit makes a new instance for each
     * test, so the list starts empty each time, and assertions read only its last entry.
     */
    final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MessageDispatcher pairs its callbacks with looper messages; the host drops the main
        // looper's messages between tests, so callbacks left by an earlier test are dropped too.
        shadowOf(MessageDispatcher.getWorkerHandler().getLooper()).idle();
        // The main queue stays null until something has been queued on it, so it is cleared only
        // when it exists.
        if (MessageDispatcher.mainQueue != null) {
            MessageDispatcher.mainQueue.clear();
        }
        // Drops any projection an earlier test set. Without this,
        // startWithoutACaptureGrantIsRefused could find a grant left behind.
        ScreenCaptureManager.getInstance().destroy();
        // These flags are static and would otherwise carry over from the previous test's start or
        // pause.
        CoreService.isRecording = false;
        CoreService.paused = false;
        // The listener is registered before the service is created, so states reported from then
        // on land in the list.
        RecordNavigator.register(app, states::add);
        // Only onCreate runs here. Commands are delivered later by calling onStartCommand by hand,
        // with a start id the test picks.
        service = Robolectric.buildService(CoreService.class).create().get();
    }

    @After
    public void tearDown() {
        // Unregistering stops the next test's states from being added to this instance's list.
        RecordNavigator.unregister(app);
        ScreenCaptureManager.getInstance().destroy();
        CoreService.isRecording = false;
        // recorder is static. A recorder left set would make the null checks in later tests fail.
        CoreService.recorder = null;
    }

    /**
     * Builds the intent a screen sends to the service: the action, plus the caller code passed
     * through unchanged as EXTRA_FROM.
     */
    Intent command(String action, int from) {
        return new Intent(app, CoreService.class).setAction(action).putExtra(CoreService.EXTRA_FROM, from);
    }

    /**
     * Alternates between the worker looper and the main looper four times, because a result can
     * hop from worker to main and back. A single pass would leave the later hops queued. Four
     * rounds cover chains of up to that many hops.
     */
    static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(MessageDispatcher.getWorkerHandler().getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Creates the parent folders, then writes size zero bytes, replacing any file already at the
     * path.
     */
    static File file(String path, int size) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Takes the next started service off the shadow's queue. The test fails if none was started.
     */
    Intent nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void recordingStartsInTheForegroundAndStopReturnsToIdle() {
        // Audio is switched off because the test registers only a video encoder, with no audio
        // codec.
        PreferenceUtils.putPreference("can_record_audio", false);
        MediaFormat caps = new MediaFormat();
        caps.setString(MediaFormat.KEY_MIME, "video/avc");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        // Registers an H.264 encoder with the codec list, with profile High, level 5.1 and a
        // surface colour format, so an encoder lookup for video/avc finds a match.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(caps)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // The shadow codec copies each input buffer to its output, which is enough for the
        // recorder to run without real encoding.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // For any arguments, the mocked projection returns a mocked VirtualDisplay, so capture
        // setup gets a display without a real screen.
        MediaProjection projection = mock(MediaProjection.class);
        when(projection.createVirtualDisplay(anyString(), anyInt(), anyInt(), anyInt(), anyInt(), any(), any(), any()))
                .thenReturn(mock(VirtualDisplay.class));
        // Setting the projection is the capture grant. startWithoutACaptureGrantIsRefused shows
        // the same start command doing nothing without it.
        ScreenCaptureManager.getInstance().setProjection(projection);

        service.onStartCommand(command(CoreService.ACTION_START, 2), 0, 1);
        // The camera test checks the same foreground id.
        assertEquals(65538, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(CoreService.isRecording);
        assertNotNull(CoreService.recorder);
        // RecordNavigator delivers states through the main looper, so the new state only appears
        // after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(RecordNavigator.RECORDING), states.get(states.size() - 1));

        // Stopping clears both static fields at once. The IDLE state arrives only once the main
        // looper runs.
        service.onStartCommand(command(CoreService.ACTION_STOP, 2), 0, 2);
        assertFalse(CoreService.isRecording);
        assertNull(CoreService.recorder);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(RecordNavigator.IDLE), states.get(states.size() - 1));
    }

    @Test
    public void startWithoutACaptureGrantIsRefused() {
        // setUp destroyed any projection, so the start is refused: the flags stay unset and
        // NOT_STARTED is reported.
        service.onStartCommand(command(CoreService.ACTION_START, 2), 0, 1);
        assertFalse(CoreService.isRecording);
        assertNull(CoreService.recorder);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(RecordNavigator.NOT_STARTED), states.get(states.size() - 1));
        // A screenshot command without a projection does nothing either.
        service.onStartCommand(command(CoreService.ACTION_SCREENSHOT, 2), 0, 2);
        ShadowLooper.idleMainLooper();
        // No activity was started, so no result screen opened after the screenshot command.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void finishedRecordingIsListedAndAnEmptyOneDeleted() throws IOException {
        // A 10-byte file passed to onStop as a finished recording is deleted rather than listed.
        File tiny = file(ScreenshotApp.newVideoPath(), 10);
        ScreenRecorder2 recorder = mock(ScreenRecorder2.class);
        when(recorder.getPath()).thenReturn(tiny.getPath());
        service.recorderListener.onStop(recorder, true);
        assertFalse(tiny.exists());

        // A 4096-byte file with 3000 ms of duration metadata is kept. idle() lets the list update
        // move from worker to main before it is read.
        File video = file(ScreenshotApp.newVideoPath(), 4096);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        when(recorder.getPath()).thenReturn(video.getPath());
        service.recorderListener.onStop(recorder, true);
        idle();
        // The newest recording is at index 0.
        assertEquals(video.getPath(), VideoListManager.getInstance().getItem(0).getPath());
    }

    @Test
    public void savedScreenshotIsStoredAndOpensTheResultScreen() throws IOException {
        File shot = file(ScreenshotApp.newScreenshotPath(), 64);
        // A successful save is listed first among screenshots and starts MediaResultV2Activity, as
        // the next started activity shows.
        service.resultCallback.onSuccess(shot.getPath());
        idle();
        assertEquals(shot.getPath(), ScreenshotManager.getInstance().getItem(0).getPath());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaResultV2Activity.class.getName(), next.getComponent().getClassName());

        // The error path shows the screenshot_failed string as a toast, whatever message is passed
        // in.
        service.resultCallback.onError("no image");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(StringResources.screenshot_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameTakenWhileRecordingBecomesAScreenshot() {
        // Creating the manager and idling first lets its initial load finish, so a late load
        // cannot change the count after before is taken.
        ScreenshotManager.getInstance();
        idle();
        int before = ScreenshotManager.getInstance().getCount();
        // The frame callback writes the 4×4 bitmap to a file and adds it as one more screenshot.
        service.screenshotCallback.onBitmap(0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        idle();
        assertEquals(before + 1, ScreenshotManager.getInstance().getCount());
        // A non-zero length shows the bitmap was really written, not just listed.
        assertTrue(new File(ScreenshotManager.getInstance().getItem(0).getPath()).length() > 0);
    }

    @Test
    public void ringingCallPausesARunningRecording() {
        // Only the flag is set. No recorder is needed because the test checks only the pause
        // command the service sends itself.
        CoreService.isRecording = true;
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Once the main looper runs, the ringing state reaches the service's phone listener, and
        // the service starts itself with ACTION_PAUSE and EXTRA_FROM 1.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        Intent pause = nextService();
        assertEquals(CoreService.ACTION_PAUSE, pause.getAction());
        assertEquals(1, pause.getIntExtra(CoreService.EXTRA_FROM, 0));
    }

    @Test
    public void screenOffStopsOrPausesByTheSetting() {
        // The receiver is registered by hand before the broadcasts are sent.
        service.registerScreenReceiver();
        CoreService.isRecording = true;
        // Under the default setting, screen-off sends ACTION_STOP with EXTRA_FROM 10.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent stop = nextService();
        assertEquals(CoreService.ACTION_STOP, stop.getAction());
        assertEquals(10, stop.getIntExtra(CoreService.EXTRA_FROM, 0));

        // With k_prwso true, the same broadcast pauses instead and sets waitingScreenOn, which the
        // following SCREEN_ON clears.
        PreferenceUtils.putPreference("k_prwso", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(CoreService.ACTION_PAUSE, nextService().getAction());
        assertTrue(service.waitingScreenOn);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertFalse(service.waitingScreenOn);
    }

    @Test
    public void notificationShowsTheControlsAndItsButtonsReachTheService() {
        // The camera command also moves the service to the foreground, with the same id as a
        // recording, using the small and big custom layouts.
        service.onStartCommand(command(CoreService.ACTION_CAMERA, 2), 0, 1);
        assertEquals(65538, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(LayoutRes.layout_core_notification, notification.contentView.getLayoutId());
        assertEquals(LayoutRes.layout_core_big_notification, notification.bigContentView.getLayoutId());

        // The pause button's broadcast, as NotificationRenderer builds it.
        app.sendBroadcast(new Intent(CoreService.ACTION_PAUSE).putExtra(CoreService.EXTRA_FROM, 1).setPackage(app.getPackageName()));
        // The service's receiver turns the button broadcast into a service start that keeps the
        // action and EXTRA_FROM.
        ShadowLooper.idleMainLooper();
        Intent pause = nextService();
        assertEquals(CoreService.ACTION_PAUSE, pause.getAction());
        assertEquals(1, pause.getIntExtra(CoreService.EXTRA_FROM, 0));

        // Painting needs the overlay: without it the button opens the bridge screen instead.
        app.sendBroadcast(new Intent(CoreService.ACTION_PAINT).putExtra(CoreService.EXTRA_FROM, 1).setPackage(app.getPackageName()));
        // The test grants no overlay permission, so no service is started and only the bridge
        // activity opens.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(NotificationBridgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedScreenshotNotificationShowsAThumbnailNotTheFullImage() throws IOException {
        File shot = new File(ScreenshotApp.newScreenshotPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The renderer is built directly and given the fields the service would set, then update
        // fills both RemoteViews.
        app.capture.NotificationRenderer renderer = new app.capture.NotificationRenderer(app);
        renderer.type = 2;
        renderer.filePath = shot.getPath();
        android.widget.RemoteViews big = new android.widget.RemoteViews(app.getPackageName(), LayoutRes.layout_core_big_notification);
        renderer.update(new android.widget.RemoteViews(app.getPackageName(), LayoutRes.layout_core_notification), big);
        // Inflating the big view is what makes the ImageView's drawable readable.
        android.widget.ImageView thumb = big.apply(app, null).findViewById(ViewIds.action_over_thumb);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap();
        // The 2400-pixel-high image is shown as a 512-pixel-high thumbnail.
        assertEquals(512, shown.getHeight());
    }

    @Test
    public void exitFromTheNotificationStopsTheServiceButNotFromTheOverlay() {
        service.registerScreenReceiver();
        // Adding an accelerometer lets getDefaultSensor return one, so the listener really
        // registers and EXIT has something to remove.
        shadowOf(service.sensorManager).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        service.sensorManager.registerListener(service.orientationListener,
                service.sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), 0);
        // EXIT with caller 0 unregisters the orientation listener and the screen receiver but does
        // not stop the service. CLOSE with caller 1 does stop it.
        service.onStartCommand(command(CoreService.ACTION_EXIT, 0), 0, 1);
        assertFalse(shadowOf(service.sensorManager).hasListener(service.orientationListener));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() == service.screenReceiver));
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onStartCommand(command(CoreService.ACTION_CLOSE, 1), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void screenshotTileIsActiveWhenUnlocked() {
        // setupService creates the tile service. onStartListening then sets the tile's state and
        // label.
        ScreenshotTileService tile = Robolectric.setupService(ScreenshotTileService.class);
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals(app.getString(StringResources.screenshot_label), tile.getQsTile().getLabel().toString());
    }
}
