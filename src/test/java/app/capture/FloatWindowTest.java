/*
 * Drives the floating bubble, its menu, the paint button, the recording countdown and the camera
 * preview through FloatWindowManager and CoreService under Robolectric. It checks which views
 * Robolectric's window manager shadow holds. Each test starts with a new manager: setUp clears the
 * dispatcher's main queue and the singleton, so no views or callbacks carry over from an earlier
 * test. Timed behaviour such as fading and the countdown is advanced through the main looper's
 * clock.
 */
package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.solvavan.screenshot.recorder.view.FloatActionMenuView;
import com.solvavan.screenshot.recorder.view.FloatWindowPreview;
import com.solvavan.screenshot.service.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.res.ViewIds;
import util.PreferenceUtils;

/** The floating bubble, its menu and the camera preview window, as CoreService and Navigator show them. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    Application app;
    /**
     * Set again in each setUp after the singleton is cleared, so every test uses the new instance.
     */
    FloatWindowManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (MessageDispatcher.mainQueue != null) {
            MessageDispatcher.mainQueue.clear();
        }
        // clearInstance is called on the old instance, and the following getInstance then yields a
        // new one.
        FloatWindowManager.getInstance().clearInstance();
        manager = FloatWindowManager.getInstance();
    }

    /**
     * Returns the views currently added to the window manager, read from Robolectric's shadow; a
     * removed window leaves this list.
     */
    List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Builds a touch at (10, 10) with both times set to now, so a down followed by an up reads as
     * a quick tap.
     */
    static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    @Test
    public void bubbleShowsTheTimeAndATapOpensTheMenu() {
        manager.init(app);
        manager.show();
        // The bubble is only checked after the main looper runs any work that showing it posted.
        ShadowLooper.idleMainLooper();
        assertTrue(windows().contains(manager.centerView));
        assertTrue(manager.isCenterAttached());

        // 125000 ms is 125 s, which is 2 minutes 5 seconds, shown as 02:05 in the bubble's second
        // child.
        manager.updateTimer(125000);
        assertEquals("02:05", ((TextView) manager.centerView.getChildAt(1)).getText().toString());

        // A down followed by an up on the bubble is expected to make the menu visible.
        manager.centerView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        manager.centerView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(View.VISIBLE, manager.menuView.getVisibility());

        // dismissAll is expected to remove the bubble window once the looper has run.
        manager.dismissAll();
        ShadowLooper.idleMainLooper();
        assertFalse(windows().contains(manager.centerView));
    }

    @Test
    public void paintButtonFadesAgainAfterATap() {
        manager.init(app);
        manager.showPaintView();
        View paint = manager.paintView;
        // After four seconds without touches the paint button is expected to have faded below full
        // opacity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(paint.getAlpha() < 1f);

        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // A tap is expected to restore full opacity at once and to start the fade again, as the
        // second four-second wait shows.
        assertEquals(1f, paint.getAlpha(), 0f);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(paint.getAlpha() < 1f);
    }

    @Test
    public void initShowsTheBubbleAndTheCountdownEndsInARecordingStart() {
        // startInit with true is expected to attach the bubble once the main looper runs.
        CoreService.startInit(app, true);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isCenterAttached());

        // The service is built and given the timer intent directly, because Robolectric records
        // started services but does not run them.
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // The from value passed here is expected to be carried unchanged into the start intent
        // below.
        service.onStartCommand(new Intent(app, CoreService.class).setAction(CoreService.ACTION_ATTACH_TIMER)
                .putExtra(CoreService.EXTRA_FROM, 2), 0, 1);
        assertTrue(windows().contains(manager.timerLayout));
        // Fifteen seconds lets the countdown finish; its window must then be gone and a start
        // request sent to CoreService.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(windows().contains(manager.timerLayout));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.ACTION_START, start.getAction());
        assertEquals(2, start.getIntExtra(CoreService.EXTRA_FROM, 0));
    }

    @Test
    public void cameraPreviewFollowsTheCameraSetting() {
        manager.init(app);
        // The setting starts false, so toggling is expected to show the preview and store true;
        // the close button then removes the window and stores false.
        PreferenceUtils.putPreference("camera_open", false);
        manager.togglePreview(app);
        FloatWindowPreview preview = manager.previewView;
        assertTrue(windows().contains(preview));
        assertTrue((boolean) PreferenceUtils.getPreference("camera_open", false));

        preview.findViewById(ViewIds.float_window_preview_close).performClick();
        assertFalse(windows().contains(preview));
        assertFalse((boolean) PreferenceUtils.getPreference("camera_open", true));
    }

    @Test
    public void menuWithAHiddenMiddleItemMeasuresLaysOutAndAnimatesEveryOtherItemByItsOwnHeight() {
        // Three 40×20 items tagged record, home and shot; home is then hidden, so only the first
        // and last items are checked.
        FloatActionMenuView menu = new FloatActionMenuView(app);
        for (String tag : new String[]{"record", "home", "shot"}) {
            View item = new View(app);
            item.setTag(tag);
            menu.addView(item, new ViewGroup.LayoutParams(40, 20));
        }
        menu.addHiddenTag("home");
        List<Integer> heard = new ArrayList<>();
        menu.setMenuListener(new FloatActionMenuView.MenuListener() {
            @Override
            public void onItemClick(View view) {
            }

            @Override
            public boolean onItemLongClick(View view) {
                return false;
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                heard.add(visibility);
            }
        });
        View first = menu.getChildAt(0);
        View last = menu.getChildAt(2);

        // A measure spec of 0 means UNSPECIFIED with size 0, so the menu sizes itself from its
        // items alone.
        menu.measure(0, 0);
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        assertEquals(20, last.getMeasuredHeight());
        assertEquals(20, first.getHeight());
        assertEquals(20, last.getHeight());
        // The highest item touches the top edge: the menu is as tall as the items' heights need.
        assertEquals(0, first.getTop());

        // The expand is expected to give each visible item an Animation, which the loop runs from
        // time 0 to 1000 ms so that it finishes.
        menu.animateExpand(0);
        for (View item : new View[]{first, last}) {
            Animation animation = item.getAnimation();
            // An Animation must be initialised with its own and its parent's size before
            // getTransformation is called.
            animation.initialize(item.getWidth(), item.getHeight(), menu.getWidth(), menu.getHeight());
            animation.getTransformation(0, new Transformation());
            animation.getTransformation(1000, new Transformation());
        }
        // After both animations end, the listener is expected to have received exactly one
        // visibility change, to GONE.
        assertEquals(Arrays.asList(View.GONE), heard);
    }
}
