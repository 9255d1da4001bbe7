/*
 * Drives the Records tab of HomeActivity with a seeded video store. launch() writes one real file
 * into the video folder, resets the VideoListManager singleton to a loaded state holding that
 * file, then starts the activity and grabs the first fragment. Rows are reached through row(),
 * which lays out the list tall enough that the header, the video and three help rows all get view
 * holders. The tests then check deleting and copying the video, the missing-permission view, the
 * record button's disable and re-enable cycle, header pickers, help rows and listener cleanup on
 * destroy.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.capture.VideoListManager;
import app.permission.PermissionUtils;
import app.res.ViewIds;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.activity.FAQActivity;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.activity.PermissionRequestActivity;
import com.solvavan.screenshot.ui.activity.TimeSettingsActivity;
import control.RecordNavigator;
import util.PreferenceUtils;

/** The Records tab of HomeActivity: quick settings header, video rows, help rows, record button. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecordsTest {
    org.robolectric.android.controller.ActivityController<HomeActivity> screen;
    HomeActivity activity;
    RecordsFragment fragment;
    String videoPath;

    /**
     * Must run before any row lookup; pass false to leave storage permissions ungranted so the
     * fragment shows its request view instead of the list.
     */
    void launch(boolean granted) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        }
        File dir = new File(ScreenshotApp.getVideoDir());
        dir.mkdirs();
        File video = new File(dir, "clip.mp4");
        // 256 zero bytes are enough to give the file a nonzero size.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[256]);
        }
        videoPath = video.getPath();
        // The list as a finished load leaves it: one stored video.
        VideoListManager store = VideoListManager.getInstance();
        store.started.set(true);
        store.ready = true;
        // Both the in-memory list and the dao are emptied and then given the same single item, so
        // they agree and earlier tests leave nothing behind.
        store.videos.clear();
        store.videoDao.removeAll();
        VideoListManager.VideoItem item = store.new VideoItem(videoPath);
        store.videoDao.put(item.video);
        store.videos.add(item);
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = screen.get();
        idle();
        // Position 0 of the activity's fragment list is the Records tab; the ScreenshotsFragment
        // cast later in this file uses position 1.
        fragment = (RecordsFragment) activity.fragments.get(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A height of 4000 makes all five rows fit; findViewHolderForAdapterPosition returns null for
     * rows not laid out, so a smaller height could make this throw.
     */
    View row(int position) {
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsHeaderVideoAndHelpRowsAndDeleteRemovesTheVideo() throws IOException {
        launch(true);
        // Header, one video, three help rows.
        assertEquals(5, fragment.adapter.getItemCount());
        assertEquals(View.GONE, fragment.noPermissionView.getVisibility());
        // The free and total space of the video folder is shown under the list.
        assertTrue(fragment.spaceText.getText().length() > 0);
        // The row shows the file name without its extension, so clip.mp4 appears as clip.
        assertEquals("clip", ((TextView) row(1).findViewById(ViewIds.home_record_item_name)).getText().toString());

        row(1).findViewById(ViewIds.home_record_item_delete).performClick();
        // Deletion needs confirmation in a dialog, and idle() lets whatever it queues on the main
        // looper finish before the store and adapter are checked.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_delete).performClick();
        idle();
        assertTrue(VideoListManager.getInstance().getVideos().isEmpty());
        assertEquals(4, fragment.adapter.getItemCount());
        assertEquals("Video deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyOpensTheFileManagerWithTheVideo() throws IOException {
        launch(true);
        row(1).findViewById(ViewIds.home_record_item_copy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.welnedor.android.manager.file.MainActivity.class.getName(), next.getComponent().getClassName());
        // The select-type extra is compared to the exact value the copy row is expected to send.
        assertEquals(-2, next.getIntExtra("key_select_type", 0));
        assertEquals(videoPath, next.getStringExtra("key_source"));
    }

    @Test
    public void withoutStoragePermissionTheRequestViewShows() throws IOException {
        launch(false);
        assertEquals(View.VISIBLE, fragment.noPermissionView.getVisibility());
        // The list is INVISIBLE rather than GONE, so it still takes up its space in the layout.
        assertEquals(View.INVISIBLE, fragment.recyclerView.getVisibility());
    }

    @Test
    public void recordButtonAsksToStartAndTheStateReenablesIt() throws IOException {
        launch(true);
        assertEquals(View.VISIBLE, fragment.recordButton.getVisibility());
        fragment.recordButton.performClick();
        // The button stays disabled after the click until a state broadcast arrives, which keeps a
        // second tap from sending another start request.
        assertFalse(fragment.recordButton.isEnabled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CoreService.ACTION_START, next.getAction());

        RecordNavigator.notifyState(activity, RecordNavigator.STATE_IDLE);
        // idle() lets a queued delivery of the idle state run before the button is checked.
        idle();
        assertTrue(fragment.recordButton.isEnabled());
    }

    @Test
    public void headerSavesTheFrameRateAndOpensTimedRecording() throws IOException {
        launch(true);
        View header = row(0);
        TextView fps = header.findViewById(ViewIds.functionVideoFps);
        fps.performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 4000);
        // Auto first, then 60FPS: the 60 Hz display drops 90 and 120.
        options.getChildAt(1).performClick();
        // Code 1 is saved for the 60FPS row, matching what the options provider test expects for
        // the same code.
        assertEquals(1, PreferenceUtils.getPreference("video_fps", 0));
        assertEquals("60FPS", fps.getText().toString());

        header.findViewById(ViewIds.function_1).performClick();
        assertEquals(TimeSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpRowOpensItsFaqAndDeletingHidesItForGood() throws IOException {
        launch(true);
        row(2).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("action.how_to_rec", faq.getAction());

        // Deleting a help row lowers the count from 5 to 4 for this adapter.
        row(2).findViewById(ViewIds.home_guide_item_delete).performClick();
        idle();
        assertEquals(4, fragment.adapter.getItemCount());
        assertNotNull(activity);
        // A new HelpItem built with the same preference key reports it disabled, showing the
        // hiding is stored in preferences and not only in the adapter.
        assertFalse(new app.screenshot.schema.HelpItem(0, 0, "rec_guide_visible", "").isPreferenceEnabled(activity));
    }

    @Test
    public void aDestroyedScreenIsNoLongerHeldByTheStoresItListensTo() throws IOException {
        VideoListManager videos = VideoListManager.getInstance();
        app.capture.FloatWindowManager windows = app.capture.FloatWindowManager.getInstance();
        int videoListeners = videos.listeners.size();
        // centerListeners can be null before anything registers, so it counts as 0 then; after
        // destroy it is dereferenced directly, so it must exist by then.
        int centerListeners = windows.centerListeners == null ? 0 : windows.centerListeners.size();
        launch(true);
        row(0);
        // A pause and resume must not register the screen twice; exactly one video listener more
        // than the baseline is expected.
        screen.pause().resume();
        assertEquals(videoListeners + 1, videos.listeners.size());
        ScreenshotsFragment shots = (ScreenshotsFragment) activity.fragments.get(1);

        screen.pause().stop().destroy();
        assertEquals(videoListeners, videos.listeners.size());
        assertEquals(centerListeners, windows.centerListeners.size());
        // After destroy, a selection change in the screenshot store must not reload the old
        // Screenshots tab, so loaded is reset and expected to stay false.
        shots.loaded = false;
        app.capture.ScreenshotManager.getInstance().cancelSelection();
        idle();
        assertFalse(shots.loaded);
    }
}
