/*
 * Robolectric tests that drive HomeActivity and the FloatWindowManager singleton through clicks
 * and synthetic touches, then check the resulting state. They cover tab selection against the
 * pager, the Records header's graffiti overlay with its strokes and tools, the countdown overlay
 * ending in a started service, and the background prompt posting a notification. The idle helper
 * flushes work queued on the main looper, and touch feeds single-pointer events to a view.
 */
package com.solvavan.screenshot.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import app.capture.FloatWindowManager;
import app.res.ViewIds;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.view.graffiti.GraffitiGroupView;
import com.solvavan.screenshot.ui.view.graffiti.GraffitiView;
import util.PreferenceUtils;

/** Home tabs, the graffiti overlay opened from the Records header, and the countdown timer. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {

    /**
     * Runs the tasks currently queued on the main looper, so work posted during setup or by a
     * click has happened before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an event whose down time and event time are both now and sends it through the view's
     * normal dispatch path. It then recycles the event into the shared pool, so it must not be
     * used afterwards.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tappingATabShowsItsPage() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Child index 2 of the tab strip must select pager page 2, and the highlight must move off
        // the first tab.
        activity.homeTab.tabContainer.getChildAt(2).performClick();
        idle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(activity.homeTab.tabContainer.getChildAt(2).isSelected());
        assertFalse(activity.homeTab.tabContainer.getChildAt(0).isSelected());
    }

    @Test
    public void paintFromTheHeaderDrawsUndoesAndSwitchesTools() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.permission.PermissionUtils.getPermissions());
        PreferenceUtils.putPreference("need_paint_guide", false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // A RecyclerView creates view holders only once it is measured and laid out, so it is
        // sized to 1080 by 2000 by hand. Without this, findViewHolderForAdapterPosition(0) would
        // return null.
        androidx.recyclerview.widget.RecyclerView list = ((app.settings.RecordsFragment) activity.fragments.get(0)).recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.function_2).performClick();

        GraffitiGroupView group = FloatWindowManager.getInstance().graffitiView;
        assertNotNull(group);
        assertTrue(FloatWindowManager.getInstance().isGraffitiAdded());
        GraffitiView canvas = group.findViewById(ViewIds.graffitiView);
        // One down, move and up sequence from (10,10) to (60,80) must give exactly one stroke, and
        // undo removes it.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 80);
        touch(canvas, MotionEvent.ACTION_UP, 60, 80);
        assertEquals(1, canvas.strokes.size());
        group.findViewById(ViewIds.ic_undo).performClick();
        assertEquals(0, canvas.strokes.size());
        // The event is built at y=110 and shifted by -100, so the canvas sees y=10. A startY of 10
        // shows the stroke takes the adjusted coordinates.
        MotionEvent below = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 110, 0);
        below.offsetLocation(0, -100);
        canvas.dispatchTouchEvent(below);
        assertEquals(10f, canvas.strokes.get(0).startY, 0f);
        // Ends and undoes that second stroke before switching to the oval tool.
        touch(canvas, MotionEvent.ACTION_UP, 10, 10);
        group.findViewById(ViewIds.ic_undo).performClick();
        group.findViewById(ViewIds.cbx_oval).performClick();
        assertEquals(GraffitiView.Mode.OVAL, canvas.mode);

        group.findViewById(ViewIds.ic_close).performClick();
        assertFalse(FloatWindowManager.getInstance().isGraffitiAdded());
    }

    @Test
    public void countdownOverlayStartsTheRecordingWhenItEnds() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putPreference("timer_max_count", 1);
        FloatWindowManager.getInstance().showTimer(app, 1);
        // A parent means the timer view was attached.
        assertNotNull(FloatWindowManager.getInstance().timerLayout.getParent());
        // Advances simulated time by 12 seconds, so every delayed countdown step runs without real
        // waiting.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backgroundPromptPostsThePermissionNotificationAndCloses() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        FloatWindowManager manager = FloatWindowManager.getInstance();
        manager.init(app);
        manager.showBackgroundView();
        BackgroundPopView pop = manager.backgroundPopView;
        assertNotNull(pop.getParent());
        // The positive button must post exactly one notification and clear the manager's
        // backgroundPopView field.
        pop.findViewById(com.solvavan.screenshot.R.id.dialog_permission_positive).performClick();
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(null, manager.backgroundPopView);
    }
}
