/*
 * Covers one screenshot's path through the Screenshots tab: adding it to the store, showing it in
 * the grid, opening the preview and deleting it through a long-click selection. Work is split
 * between a worker looper and the main looper, so idle() drains both after each step that changes
 * the store or files.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import app.capture.MessageDispatcher;
import app.capture.ScreenshotManager;
import app.permission.PermissionUtils;
import app.res.ViewIds;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.activity.ScreenshotPreviewActivity;

/** The Screenshots tab: grid, preview, long-click selection and deleting the selection. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotsFragmentTest {

    /**
     * The worker looper is drained first so that results it posts to the main looper are already
     * queued when the main looper runs.
     */
    static void idle() {
        shadowOf(MessageDispatcher.workerLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedScreenshotIsDeletedAfterConfirmation() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getPermissions());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Selecting tab 1 without animation makes the Screenshots fragment get created and
        // attached before the store is touched.
        activity.viewPager.setCurrentItem(1, false);
        ScreenshotManager store = ScreenshotManager.getInstance();
        idle();
        File dir = new File(ScreenshotApp.getScreenshotDir());
        dir.mkdirs();
        File shot = new File(dir, "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // The Base64 text is decoded to bytes and written as shot.png so that a real file
            // exists at the path handed to the store.
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        store.addImage(shot.getPath(), false);
        idle();
        ScreenshotsFragment fragment = (ScreenshotsFragment) activity.fragments.get(1);
        // The count is taken after the add, so a successful delete must lower it by exactly one.
        int count = store.getCount();
        // The new screenshot is expected at index 0, which is why grid position 0 is the row
        // clicked below.
        assertEquals(0, store.indexOfPath(shot.getPath()));

        RecyclerView grid = fragment.recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenshotPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview activity is built from the exact intent the grid click started, so it opens
        // on the screenshot that was tapped.
        android.app.Activity previewScreen = Robolectric.buildActivity(ScreenshotPreviewActivity.class, preview).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = previewScreen.findViewById(com.solvavan.screenshot.R.id.screenshot_pager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 2000);
        // The pager's inner RecyclerView binds pages only after layout; its first page is expected
        // to be a PhotoView.
        assertTrue(pages.getChildAt(0) instanceof com.welnedor.photoview.PhotoView);

        first.performLongClick();
        assertNotNull(fragment.actionMode);
        assertEquals(1, store.getSelectedCount());
        // The delete menu item is passed straight to onActionItemClicked with the fragment's own
        // action mode instead of going through a toolbar.
        fragment.onActionItemClicked(fragment.actionMode, fragment.optionsMenu.findItem(ViewIds.action_delet));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_delete).performClick();
        idle();
        assertFalse(shot.exists());
        assertEquals(count - 1, store.getCount());
        // Besides removing the file and the store entry, a finished delete also ends the action
        // mode, leaving the field null.
        assertEquals(null, fragment.actionMode);
    }
}
