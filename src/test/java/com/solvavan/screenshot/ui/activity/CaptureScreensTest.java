/*
 * Exercises the screens around capture. PermissionRequestActivity picks which runtime permissions
 * to ask for, and once they are granted and the overlay is allowed, it starts CoreService with its
 * action and caller code and finishes. Notification bridge screens route buttons and cancel
 * notifications. Result and preview screens open and delete files through a confirm dialog. Timer
 * screens start a recording, and the live screens depend on pro state and stored LiveServer rows.
 * Screens are mostly started through their own start or launch helpers, and the intent they start
 * is then built with Robolectric, so extras are checked as the screen receives them.
 */
package com.solvavan.screenshot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.VideoView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.vo.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.capture.MessageDispatcher;
import app.capture.NotificationRegistry;
import app.capture.ScreenshotManager;
import app.permission.PermissionUtils;
import app.res.BoxStoreProvider;
import app.res.StringResources;
import app.res.ViewIds;
import app.storage.ScreenUtils;
import billing.BillingHelper;
import billing2.Order;
import io.objectbox.Box;
import media.stream.StreamController;
import util.PreferenceUtils;

/** The screens around capture: permission broker, notification entries, result, preview, live, timers. */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreensTest {
    /**
     * Context for intents, files and strings, and holder of the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a single byte into the cache folder, so the file exists and is not empty, and returns
     * its path.
     */
    private String file(String name) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(1);
        }
        return f.getPath();
    }

    private static Intent intent(Context context, Class<?> cls, String action) {
        return new Intent(context, cls).setAction(action);
    }

    @Test
    public void brokerAsksForAudioOnlyWhenRecordingSoundAndCameraOnlyWhenOff() {
        // Built without setup, so onCreate does not run and getPermissions can be asked directly.
        PermissionRequestActivity start = Robolectric.buildActivity(PermissionRequestActivity.class,
                intent(app, PermissionRequestActivity.class, CoreService.ACTION_START)).get();
        // With no audio_record preference, RECORD_AUDIO is requested. Storing audio_record 1
        // removes it. The camera action puts CAMERA first.
        assertTrue(Arrays.asList(start.getPermissions()).contains(Manifest.permission.RECORD_AUDIO));
        PreferenceUtils.putPreference("audio_record", 1);
        assertFalse(Arrays.asList(start.getPermissions()).contains(Manifest.permission.RECORD_AUDIO));
        PermissionRequestActivity camera = Robolectric.buildActivity(PermissionRequestActivity.class,
                intent(app, PermissionRequestActivity.class, CoreService.ACTION_CAMERA)).get();
        assertEquals(Manifest.permission.CAMERA, camera.getPermissions()[0]);
    }

    @Test
    public void brokerStartsTheCameraWhenOverlayIsAllowed() {
        PreferenceUtils.putPreference("camera_open", true);
        ShadowSettings.setCanDrawOverlays(true);
        // With camera_open on and the overlay allowed, start() opens the broker. Building that
        // intent makes the broker start CoreService with caller 3 and finish.
        PermissionRequestActivity.start(app, CoreService.ACTION_CAMERA, false, 3);
        Intent started = A1Started.activity(PermissionRequestActivity.class);
        PermissionRequestActivity broker = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        Intent service = A1Started.service(CoreService.ACTION_CAMERA);
        assertEquals(3, service.getIntExtra(CoreService.EXTRA_FROM, 0));
        assertTrue(broker.isFinishing());
    }

    @Test
    public void brokerWaitsForTheRuntimePermissionBeforeHandlingTheAction() {
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay is allowed but CAMERA is not granted, so nothing is started and the broker
        // waits.
        PermissionRequestActivity broker = Robolectric.buildActivity(PermissionRequestActivity.class,
                intent(app, PermissionRequestActivity.class, CoreService.ACTION_CAMERA)).setup().get();
        assertNull(A1Started.service(CoreService.ACTION_CAMERA));
        assertFalse(broker.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered with the request code the broker is expected to use. Only then
        // is the camera command sent and the broker finished.
        broker.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertNotNull(A1Started.service(CoreService.ACTION_CAMERA));
        assertTrue(broker.isFinishing());
    }

    @Test
    public void brokerShowsNoDenialTipWhenStorageIsGranted() {
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.putPreference("audio_record", 1);
        PermissionRequestActivity broker = Robolectric.buildActivity(PermissionRequestActivity.class,
                intent(app, PermissionRequestActivity.class, CoreService.ACTION_START)).setup().get();
        // All storage permissions and POST_NOTIFICATIONS are granted. new int[n] is all zeros, and
        // 0 is PERMISSION_GRANTED, so every result reads as granted.
        String[] storage = PermissionUtils.getRequiredPermissions();
        shadowOf(app).grantPermissions(storage);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        broker.onRequestPermissionsResult(10001, storage, new int[storage.length]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void batteryRationaleAnswersItsCaller() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A one-element array lets the lambda record the answer.
        Boolean[] answer = new Boolean[1];
        OptimizeDialogActivity.start(host, result -> answer[0] = result);
        Intent started = A1Started.activity(OptimizeDialogActivity.class);
        OptimizeDialogActivity dialog = Robolectric.buildActivity(OptimizeDialogActivity.class, started).setup().get();
        // The positive button passes true to the callback given to start() and closes the dialog
        // screen.
        dialog.findViewById(ViewIds.positive).performClick();
        assertEquals(Boolean.TRUE, answer[0]);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void notificationHomeActionOpensTheStartPage() {
        Activity bridge = Robolectric.buildActivity(NotificationBridgeActivity.class,
                intent(app, NotificationBridgeActivity.class, CoreService.ACTION_HOME)).setup().get();
        // Idling lets the bridge's posted work start SplashActivity.
        ShadowLooper.idleMainLooper();
        assertNotNull(A1Started.activity(SplashActivity.class));
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void paintWithoutOverlayExplainsFirstAndAsksOnConfirm() {
        Activity bridge = Robolectric.buildActivity(NotificationBridgeActivity.class,
                intent(app, NotificationBridgeActivity.class, CoreService.ACTION_PAINT)).setup().get();
        // Without overlay permission, the bridge finishes and starts PermissionTipsActivity with
        // float_window_tips_message. Confirming there finishes it and starts a further activity.
        assertTrue(bridge.isFinishing());
        Intent tips = A1Started.activity(PermissionTipsActivity.class);
        assertEquals(StringResources.float_window_tips_message, tips.getIntExtra("message", 0));
        PermissionTipsActivity screen = Robolectric.buildActivity(PermissionTipsActivity.class, tips).setup().get();
        screen.findViewById(ViewIds.positive).performClick();
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationDeleteActionCancelsItsNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationRegistry.Entry entry = new NotificationRegistry.Entry();
        entry.context = app;
        entry.notification = new NotificationCompat.Builder(app, "a1").setSmallIcon(android.R.drawable.ic_menu_delete).build();
        // The same id is used for the registry entry and the posted notification, and the action
        // screen cancels that notification.
        NotificationRegistry.getInstance().put(65541, entry);
        nm.notify(65541, entry.notification);
        // The file at this path is never created.
        Intent intent = NotifyActionActivity.createIntent(app, new File(app.getCacheDir(), "s.jpg").getPath(), 2, false);
        Activity screen = Robolectric.buildActivity(NotifyActionActivity.class, intent).setup().get();
        assertNull(shadowOf(nm).getNotification(65541));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resultPageOpensThePreviewAndDeletesAfterConfirm() throws IOException {
        String path = file("r.jpg");
        MediaResultV2Activity.launch(app, path, false, false);
        Intent started = A1Started.activity(MediaResultV2Activity.class);
        MediaResultV2Activity page = Robolectric.buildActivity(MediaResultV2Activity.class, started).setup().get();
        // Play opens ScreenshotPreviewActivity with the same path as its path extra.
        page.findViewById(ViewIds.notify_bottom_play).performClick();
        assertEquals(path, A1Started.activity(ScreenshotPreviewActivity.class).getStringExtra("path"));
        // A fresh page is built from the same intent to test the delete path.
        page = Robolectric.buildActivity(MediaResultV2Activity.class, started).setup().get();
        page.findViewById(ViewIds.notify_bottom_del).performClick();
        // Delete first shows a confirm dialog. Its dialog_delete button confirms, and the page
        // then finishes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.dialog_delete).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void screenshotPreviewOpensAtTheFileAndDeletesIt() throws IOException {
        // The shot goes into the app's screenshot folder, where the manager lists it.
        File dir = new File(com.solvavan.screenshot.ScreenshotApp.getScreenshotDir());
        dir.mkdirs();
        File shot = new File(dir, "a1.gif");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[64]);
        }
        // The dispatcher is static: drop callbacks left queued by earlier tests of this JVM and a
        // worker thread that did not survive them.
        for (java.util.Vector<?> queue : Arrays.asList(MessageDispatcher.getWorkerQueue(), MessageDispatcher.getMainQueue())) {
            if (queue != null) {
                queue.clear();
            }
        }
        // The handler is dropped only when the thread exists and has ended. A live worker keeps
        // its handler.
        if (MessageDispatcher.workerThread != null && !MessageDispatcher.workerThread.isAlive()) {
            MessageDispatcher.workerHandler = null;
        }
        ScreenshotManager store = ScreenshotManager.getInstance();
        // addImage works through the dispatcher. The loop idles worker and main up to 50 rounds
        // and leaves as soon as the path is indexed.
        store.addImage(shot.getPath(), false);
        for (int i = 0; i < 50 && store.indexOfPath(shot.getPath()) < 0; i++) {
            shadowOf(MessageDispatcher.workerLooper).idle();
            ShadowLooper.idleMainLooper();
        }
        // The count is taken once the shot is listed, so the delete's drop by one can be seen.
        int count = store.getCount();
        ScreenshotPreviewActivity preview = Robolectric.buildActivity(ScreenshotPreviewActivity.class,
                ScreenshotPreviewActivity.newIntent(app, shot.getPath())).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = preview.findViewById(com.solvavan.screenshot.R.id.screenshot_pager);
        // The pager opens at the file's index in the store.
        assertEquals(store.indexOfPath(shot.getPath()), pager.getCurrentItem());
        preview.findViewById(com.solvavan.screenshot.R.id.screenshot_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_delete).performClick();
        // The delete runs on the worker and then on main, so one round of each is enough.
        shadowOf(MessageDispatcher.workerLooper).idle();
        ShadowLooper.idleMainLooper();
        assertEquals(count - 1, store.getCount());
    }

    @Test
    public void videoPreviewPlaysTheFileAndBackCloses() throws IOException {
        // Storage permissions are granted first, so the preview can open the file.
        shadowOf(app).grantPermissions(PermissionUtils.getRequiredPermissions());
        String path = file("v.mp4");
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                VideoPreviewActivity.newIntent(app, path).putExtra("from", "starting")).setup().get();
        // The VideoView is the first child of the video_player container.
        VideoView video = (VideoView) ((ViewGroup) preview.findViewById(ViewIds.video_player)).getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());
        preview.findViewById(ViewIds.preview_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoOpenedFromAnotherAppPlaysAndDeleteSaysVideoDeleted() throws IOException {
        shadowOf(app).grantPermissions(PermissionUtils.getRequiredPermissions());
        String path = file("o.mp4");
        // No splash ad is due here, so the preview plays the video itself.
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                intent(app, VideoPreviewActivity.class, Intent.ACTION_VIEW).setData(android.net.Uri.fromFile(new File(path)))).setup().get();
        // The preview stays open instead of handing off elsewhere.
        assertFalse(preview.isFinishing());
        VideoView video = (VideoView) ((ViewGroup) preview.findViewById(ViewIds.video_player)).getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());
        preview.findViewById(ViewIds.preview_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_delete).performClick();
        // Deleting through the confirm dialog shows the literal text Video deleted.
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownStartsTheRecordingWhenItRunsOut() {
        PreferenceUtils.putPreference("timer_max_count", 1);
        // The count is read after timer_max_count is stored, and the looper then runs two seconds
        // past it, so the countdown surely ends.
        int count = ScreenUtils.getTimerCount();
        RecorderReadyActivity ready = Robolectric.buildActivity(RecorderReadyActivity.class).setup().get();
        ShadowLooper.idleMainLooper(count + 2, TimeUnit.SECONDS);
        assertTrue(ready.isFinishing());
        assertNotNull(A1Started.service(CoreService.ACTION_START));
    }

    @Test
    public void timedRecordingStoresTheLengthInSecondsAndStartsTheRecording() {
        // The timer screen is opened through its helper and built from the intent it started.
        TimeSettingsActivity.start(app, CoreService.ACTION_START, false);
        TimeSettingsActivity screen = Robolectric.buildActivity(TimeSettingsActivity.class,
                A1Started.activity(TimeSettingsActivity.class)).setup().get();
        ((NumberPicker) screen.findViewById(ViewIds.minute)).setValue(1);
        ((NumberPicker) screen.findViewById(ViewIds.second)).setValue(30);
        screen.findViewById(ViewIds.positive).performClick();
        // 1 minute and 30 seconds is stored as 1 × 60 + 30 = 90 seconds. Confirming also opens the
        // broker with ACTION_START.
        assertEquals(90L, PreferenceUtils.getPreference("timer_stop_time", 0L));
        assertEquals(CoreService.ACTION_START, A1Started.activity(PermissionRequestActivity.class).getAction());
    }

    @Test
    public void recordToolsOpenTheCameraAndLiveThroughTheBroker() {
        RecordToolsActivity tools = Robolectric.buildActivity(RecordToolsActivity.class).setup().get();
        tools.findViewById(screenrecorder.videorecorder.rec.video.screen.recorder.R.id.recordtools_camera).performClick();
        assertEquals(CoreService.ACTION_CAMERA, A1Started.activity(PermissionRequestActivity.class).getAction());
        // A fresh tools screen is built for the second click.
        tools = Robolectric.buildActivity(RecordToolsActivity.class).setup().get();
        tools.findViewById(screenrecorder.videorecorder.rec.video.screen.recorder.R.id.recordtools_live).performClick();
        // Live goes through the broker too, with EXTRA_LIVE set to true.
        assertTrue(A1Started.activity(PermissionRequestActivity.class).getBooleanExtra(CoreService.EXTRA_LIVE, false));
    }

    @Test
    public void liveStartIsForProOnlyAndThenStoresTheCleanedAddress() {
        ActivityController<LiveSettingActivity> screen = Robolectric.buildActivity(LiveSettingActivity.class).setup();
        LiveSettingActivity live = screen.get();
        ((EditText) live.findViewById(ViewIds.retrieve_phone)).setText("rtmp://localhost:1/app/");
        ((EditText) live.findViewById(ViewIds.retrieve_verify_code)).setText("/k");
        live.findViewById(ViewIds.start).performClick();
        // Without pro state, start stores nothing, so LIVE_HOST keeps its empty default.
        assertEquals("", PreferenceUtils.getPreference("LIVE_HOST", ""));
        // Paid, as the billing manager records it: an acknowledged order and the saved state.
        Order order = new Order("pro.sub.year.v21", 1L, "token", true, true, false, true, "{}");
        order.setAcknowledged(true);
        BillingHelper.billingManager().getPurchases().add(order);
        BillingHelper.saveState(true, System.currentTimeMillis());
        try {
            live.findViewById(ViewIds.start).performClick();
            assertEquals("rtmp://localhost:1/app", PreferenceUtils.getPreference("LIVE_HOST", ""));
            assertEquals("k", PreferenceUtils.getPreference("LIVE_PARAM", ""));
        } finally {
            // The order and the state are removed, the screen is torn down and the stream is
            // disconnected, even on failure, so neither pro state nor a connection leaks into
            // later tests.
            BillingHelper.billingManager().getPurchases().remove(order);
            BillingHelper.saveState(false, -1L);
            screen.pause().stop().destroy();
            StreamController.getInstance().disconnect();
        }
    }

    @Test
    public void newLiveServerNeedsAUrlAndAnUnusedName() {
        Box<LiveServer> box = BoxStoreProvider.getStore().boxFor(LiveServer.class);
        // The store keeps rows between tests, so it is emptied before counting.
        box.removeAll();
        NewLiveServerActivity form = Robolectric.buildActivity(NewLiveServerActivity.class).setup().get();
        ((EditText) form.findViewById(ViewIds.live_server_name)).setText("Home");
        form.findViewById(ViewIds.save).performClick();
        // A name without a URL is refused with the live_server_url_null_alter toast.
        assertEquals(app.getString(StringResources.live_server_url_null_alter), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(ViewIds.live_server_url)).setText("rtmp://a/live");
        form.findViewById(ViewIds.save).performClick();
        // With a URL the server is saved and the form returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        NewLiveServerActivity again = Robolectric.buildActivity(NewLiveServerActivity.class).setup().get();
        ((EditText) again.findViewById(ViewIds.live_server_name)).setText("HOME");
        ((EditText) again.findViewById(ViewIds.live_server_url)).setText("rtmp://b/live");
        again.findViewById(ViewIds.save).performClick();
        // HOME matches the saved Home despite the case difference, so the form stays open and the
        // store still holds one row.
        assertFalse(again.isFinishing());
        assertEquals(1, box.count());
    }

    @Test
    public void serverListReturnsThePickedServer() {
        Box<LiveServer> box = BoxStoreProvider.getStore().boxFor(LiveServer.class);
        // Exactly one server is stored, so row 0 of the list is that server.
        box.removeAll();
        LiveServer server = new LiveServer();
        server.name = "n";
        server.url = "rtmp://s/live";
        server.secretCode = "key";
        box.put(server);
        LiveServerManagementActivity list = Robolectric.buildActivity(LiveServerManagementActivity.class).setup().get();
        RecyclerView view = list.findViewById(com.solvavan.screenshot.R.id.live_server_list);
        // Layout makes the list create its rows, so the first row can be clicked.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 1000);
        view.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Picking a row returns its URL and secret code as result extras.
        assertEquals("rtmp://s/live", shadowOf(list).getResultIntent().getStringExtra("server_url"));
        assertEquals("key", shadowOf(list).getResultIntent().getStringExtra("server_secret_code"));
    }
}
