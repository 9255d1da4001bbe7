/*
 * Runs the floating overlay controls of a screen recorder: a draggable bubble, an expandable
 * action menu, a drop-to-close target, a camera preview, a paint button, a full-screen drawing
 * layer, a countdown timer and small helper views, all placed through one WindowManager. A shared
 * instance from getInstance holds the layout params, recording state and one Handler, and init
 * must run before show or showCenter because it builds the params and views they use. A touch on
 * the bubble records its start point, drags it with clamping, then opens the menu, exits when
 * dropped on the close target, or snaps to the nearest edge. Menu items call dispatchAction, which
 * stores pendingAction; the menu's visibility callback reads it later to finish the step. Bubble
 * position and edge are saved per orientation in preferences and reloaded on show and on rotation,
 * and a delayed runnable docks the bubble after a pause.
 */
package app.capture;

import app.analytics.EventNames;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavan.screenshot.RecState;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.recorder.view.FloatActionCenterView;
import com.solvavan.screenshot.recorder.view.FloatActionCloseView;
import com.solvavan.screenshot.recorder.view.FloatActionMenuView;
import com.solvavan.screenshot.recorder.view.FloatActionPaintView;
import com.solvavan.screenshot.recorder.view.FloatWindowPreview;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.activity.PermissionRequestActivity;
import com.solvavan.screenshot.ui.activity.RecordToolsActivity;
import com.solvavan.screenshot.ui.activity.SplashActivity;
import com.solvavan.screenshot.ui.activity.TimeSettingsActivity;
import com.solvavan.screenshot.ui.view.BackgroundPopView;
import com.solvavan.screenshot.ui.view.TimerView;
import com.solvavan.screenshot.ui.view.graffiti.GraffitiGroupView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import media.util.Logger;

import billing.PermissionUtil;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import util.AppInfoUtils;
import util.AppUtils;
import util.PreferenceUtils;
import util.RomUtils;
import app.storage.ScreenUtils;

/**
 * Every method expects to run on the thread that owns the handler and the overlay views. No
 * locking is used apart from getInstance.
 */
public class FloatWindowManager {
    /**
     * Created lazily by getInstance. clearInstance only nulls this reference, so the next
     * getInstance call builds a fresh manager with no views or params.
     */
    public static FloatWindowManager sInstance;

    /**
     * Reset on each touch down, and recomputed during a drag only while recording is idle.
     * ACTION_UP reads it to decide between exiting and snapping to an edge.
     */
    public boolean inCloseArea;
    // Last menu action: 0 record, 1 pause, 2 resume, 3 stop, 4 home, 5 quick settings,
    // 6 screenshot, 7 outside touch, 8 auto hide, 9 paint
    public int pendingAction;
    /**
     * Guards showBackgroundView against a second add. It becomes true only after addView succeeds
     * and false only after removeView succeeds.
     */
    public boolean backgroundAdded;

    /**
     * Child 1 of the inflated bubble layout. It shows mm:ss while recording and blinks while
     * paused.
     */
    public TextView timerText;
    /**
     * Child 0 of the bubble layout. It is visible only when no usable custom background image is
     * set.
     */
    public ImageView backgroundImage;
    /**
     * Edge used when preferences hold no saved edge for the current orientation.
     */
    public int defaultEdge = 0;
    // 0 left, 1 right, 2 top, 3 bottom
    public int edge = 0;
    /**
     * Duration in milliseconds of the snap-to-edge animation.
     */
    public int animDuration = 200;
    /**
     * Delay before autoHideRunnable docks the bubble or closes the menu. Every path that cancels
     * the runnable reposts it with this value.
     */
    public long hideDelayMillis = 3000L;
    /**
     * Wall-clock start of the current recording segment, stamped on START and RESUME.
     */
    public long recordStartTime;

    /**
     * Taken from the intrinsic size of the recording drawable, not from the measured view.
     * getMenuAnchor uses these values to place the menu.
     */
    public int bubbleWidth;
    public int bubbleHeight;

    /**
     * Scaled touch slop, assigned at the end of init. Movement within it on both axes keeps a
     * touch counted as a click.
     */
    public int touchSlop;
    public WindowManager windowManager;
    public FloatActionCenterView centerView;
    /**
     * Built once in init and kept across dismissAll. A null value is treated as "not initialized"
     * by onCenterTap, initMenu and showPaintView.
     */
    public WindowManager.LayoutParams centerParams;
    public FloatActionMenuView menuView;
    /**
     * Starts from the base params plus outside-touch watching and dim behind. toggleMenuDim flips
     * these flags as the menu opens and closes.
     */
    public WindowManager.LayoutParams menuParams;
    public FloatActionCloseView closeView;
    public WindowManager.LayoutParams closeParams;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * all posted runnables run there.
     */
    public Handler handler = new Handler();
    /**
     * Posted with hideDelayMillis. It ends in dispatchAction(8), which closes an open menu or
     * docks the bubble.
     */
    public Runnable autoHideRunnable = () -> onAutoHide();
    /**
     * Raw list created on first add. Loops cast each entry to CenterListener and skip null
     * entries.
     */
    public List centerListeners;
    public List graffitiListeners;
    public FloatWindowPreview previewView;
    public WindowManager.LayoutParams previewParams;
    public FloatActionPaintView paintView;
    public ImageView floatIcon;
    /**
     * Latest elapsed recording time in milliseconds, stored by updateTimer.
     */
    public long elapsedMillis;
    public Context context;
    public BackgroundPopView backgroundPopView;
    public boolean graffitiAdded;
    public GraffitiGroupView graffitiView;
    /**
     * Volatile so that a state set from another thread through setRecState is seen by the touch
     * and menu handlers.
     */
    public volatile RecState recState = RecState.INIT;
    public View timerLayout;
    public boolean placeholderAdded;
    public View placeholderView;
    /**
     * Acts only while showReady is false. It sets showReady back to true first, so a second queued
     * run does nothing.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isShowReady(FloatWindowManager.this)) {
                setShowReady(FloatWindowManager.this, true);
                addBackgroundViewStatic(FloatWindowManager.this);
                ScreenshotApp.getInstance().getSessionManager().logEditRequest();
            }
        }
    };
    /**
     * True means no delayed background show is pending. cancelShowPending depends on this to know
     * whether showRunnable needs removing.
     */
    public boolean showReady = true;
    /** Cleared by callers that show the window themselves right after init. */
    public boolean autoShow = true;
    /**
     * Keeps blinkRunnable rescheduling itself. updateTimerVisibility sets it on PAUSE and clears
     * it on START and RESUME.
     */
    public boolean blinking;
    // Toggles the timer text every 500 ms while recording is paused
    public final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy first keeps the rate at one toggle per 500 ms, even when
            // PAUSE is handled twice and posts the runnable twice.
            getHandler(FloatWindowManager.this).removeCallbacks(this);
            View timer = getTimerText(FloatWindowManager.this);
            if (timer != null) {
                timer.setVisibility(timer.getVisibility() == View.VISIBLE
                    ? View.INVISIBLE : View.VISIBLE);
            }
            // Once blinking is false the loop stops, and the text may be left invisible. The START
            // and RESUME paths set it visible again.
            if (isBlinking(FloatWindowManager.this)) {
                getHandler(FloatWindowManager.this).postDelayed(this, 500L);
            }
        }
    };
    /**
     * Remembers that the bubble is already inside the close radius, so the device vibrates once
     * per entry rather than on every move event.
     */
    public boolean closeVibrated = false;

    /**
     * Static, so it is shared across manager instances. It is set the first time the menu hides
     * after record action 0; while it is set, that case returns early and leaves pendingAction at
     * 0.
     */
    public static boolean sRecordGuard;

    /**
     * Raw screen coordinates of the touch down. Drag deltas are measured from these, not from the
     * last move event.
     */
    public float downRawX;
    public float downRawY;

    /**
     * Double-checked creation on the class lock. The method itself is also synchronized, so the
     * inner block is reached under the same monitor.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (sInstance == null) {
            synchronized (FloatWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatWindowManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the view's own hidden flag. It returns false when init has not run or dismissAll has
     * cleared the view.
     */
    public boolean isCenterVisible() {
        FloatActionCenterView view = centerView;
        if (view != null) {
            return !view.isHidden();
        }
        return false;
    }

    /**
     * True only while a preview exists and reports itself attached. After dismissAll the reference
     * is null, so the result is false.
     */
    public boolean isPreviewShowing() {
        return previewView != null && !previewView.isDetached();
    }

    public boolean isCenterAttached() {
        return centerView != null && centerView.isAttachedToWindow();
    }

    /**
     * These static accessors let the anonymous listeners and runnables below reach instance state
     * through FloatWindowManager.this.
     */
    public static int getPendingAction(FloatWindowManager instance) {
        return instance.pendingAction;
    }

    public static WindowManager.LayoutParams getCenterParams(FloatWindowManager instance) {
        return instance.centerParams;
    }

    public static FloatActionCenterView getCenterView(FloatWindowManager instance) {
        return instance.centerView;
    }

    /**
     * Every overlay here starts from these params. Not focusable and not touch-modal let keys and
     * outside touches reach the app below. Top-left gravity makes x and y absolute pixel offsets.
     * The 0.4 dim applies only when FLAG_DIM_BEHIND is added, as for the menu.
     */
    public static WindowManager.LayoutParams createBaseLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, ScreenUtils.getOverlayWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.RGBA_8888);
        params.dimAmount = 0.4f;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public static FloatActionCloseView getCloseView(FloatWindowManager instance) {
        return instance.closeView;
    }

    public static float getDownRawX(FloatWindowManager instance) {
        return instance.downRawX;
    }

    public static float getDownRawY(FloatWindowManager instance) {
        return instance.downRawY;
    }

    /**
     * Window position of the bubble at touch down. moveCenter adds the pointer delta to these
     * values.
     */
    public int downX;
    public int downY;

    public static void setPendingAction(FloatWindowManager instance, int action) {
        instance.pendingAction = action;
    }

    public static void setDownX(FloatWindowManager instance, int x) {
        instance.downX = x;
    }

    public static void setDownY(FloatWindowManager instance, int y) {
        instance.downY = y;
    }

    public static void setDownRawX(FloatWindowManager instance, float rawX) {
        instance.downRawX = rawX;
    }

    public static void setDownRawY(FloatWindowManager instance, float rawY) {
        instance.downRawY = rawY;
    }

    public static void setInCloseArea(FloatWindowManager instance, boolean inArea) {
        instance.inCloseArea = inArea;
    }

    public static Handler getHandler(FloatWindowManager instance) {
        return instance.handler;
    }

    public static Runnable getHideRunnable(FloatWindowManager instance) {
        return instance.autoHideRunnable;
    }

    public static long getHideDelay(FloatWindowManager instance) {
        return instance.hideDelayMillis;
    }

    public static WindowManager.LayoutParams getMenuParams(FloatWindowManager instance) {
        return instance.menuParams;
    }

    public static FloatActionMenuView getMenuView(FloatWindowManager instance) {
        return instance.menuView;
    }

    public static boolean isInCloseArea(FloatWindowManager instance) {
        return instance.inCloseArea;
    }

    public static List getCenterListeners(FloatWindowManager instance) {
        return instance.centerListeners;
    }

    public static List getGraffitiListeners(FloatWindowManager instance) {
        return instance.graffitiListeners;
    }

    public static int getEdge(FloatWindowManager instance) {
        return instance.edge;
    }

    public static void setShowReady(FloatWindowManager instance, boolean ready) {
        instance.showReady = ready;
    }

    public static boolean isShowReady(FloatWindowManager instance) {
        return instance.showReady;
    }

    public static RecState getRecState(FloatWindowManager instance) {
        return instance.recState;
    }

    public static boolean isBlinking(FloatWindowManager instance) {
        return instance.blinking;
    }

    public static TextView getTimerText(FloatWindowManager instance) {
        return instance.timerText;
    }

    public static int getTouchSlop(FloatWindowManager instance) {
        return instance.touchSlop;
    }

    public static WindowManager getWindowManager(FloatWindowManager instance) {
        return instance.windowManager;
    }

    /**
     * Static bridges used by the animator listener and showRunnable.
     */
    public static void savePositionStatic(FloatWindowManager instance) {
        instance.savePosition();
    }

    public static void addBackgroundViewStatic(FloatWindowManager instance) {
        instance.showBackgroundView();
    }

    /**
     * Stores the current elapsed recording time under "live_snippet_ts" when the small float icon
     * is tapped.
     */
    public final void onSnippetClicked(View view) {
        PreferenceUtils.putPreference("live_snippet_ts", this.elapsedMillis);
    }

    /**
     * Countdown finished: the timer overlay is removed before the service is started with the
     * chosen mode.
     */
    public final void onTimeOver(Context context, int timerMode) {
        removeTimerView();
        CoreService.startWithSource(context, timerMode);
    }

    /**
     * Auto-hide is cancelled first so it cannot dock the bubble halfway through relayout. It is
     * reposted as the last step.
     */
    public final void onConfigurationChanged(Configuration configuration) {
        handler.removeCallbacks(autoHideRunnable);
        if (menuView != null) {
            menuView.collapse();
        }

        // The close target is put back at the bottom for the new screen size.
        if (closeView != null) {
            closeView.positionAtBottom(closeParams);
            closeView.updatePosition(windowManager, closeParams);
        }

        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        // The preview keeps its relative place by swapping axis ratios. Example: rotating to
        // 2340x1080, x 100 becomes round(100*2340/1080)=217 and y 500 becomes
        // round(500*1080/2340)=231, and then the result is clamped on screen.
        if (previewView != null) {
            previewParams.x = Math.round(previewParams.x * (float) screenWidth / (float) screenHeight);
            previewParams.y = Math.round(previewParams.y * (float) screenHeight / (float) screenWidth);
            clampViewPosition(previewView, previewParams);
            previewView.updateWindowLayout(windowManager, previewParams);
        }

        // Besides returning the saved x and y, this call overwrites edge with the saved edge for
        // the new orientation.
        int[] savedPos = loadSavedPosition(configuration);
        int targetX = savedPos[0];
        int targetY = savedPos[1];
        // When the new orientation has no saved position, the bubble stays on the current edge and
        // its offset along that edge is scaled. Example: left edge, y 1000, new size 2340x1080
        // gives round(1080*1000/2340)=462.
        if (targetX == -1 || targetY == -1) {
            computeEdge(centerParams.x, centerParams.y);
            if (edge == 0) {
                targetX = 0;
                targetY = Math.round((float) screenHeight * centerParams.y / screenWidth);
            } else if (edge == 1) {
                targetX = screenWidth - centerView.getMeasuredWidth();
                targetY = Math.round((float) screenHeight * centerParams.y / screenWidth);
            } else if (edge == 2) {
                targetX = Math.round((float) screenWidth * centerParams.x / screenHeight);
                targetY = 0;
            } else if (edge == 3) {
                targetX = Math.round((float) screenWidth * centerParams.x / screenHeight);
                targetY = screenHeight - centerView.getMeasuredHeight();
            }
        }

        centerParams.x = targetX;
        centerParams.y = targetY;
        // The clamp keeps the whole bubble on the rotated screen before the view is relaid out at
        // full scale and opacity.
        clampViewPosition(centerView, centerParams);
        centerView.setScaleX(1.0f);
        centerView.setScaleY(1.0f);
        centerParams.alpha = 1.0f;
        centerView.refreshLayout(windowManager, centerParams);
        // The menu follows the bubble's new position through getMenuAnchor.
        updateMenuPosition();
        handler.postDelayed(autoHideRunnable, hideDelayMillis);
    }

    /**
     * ACTION_OUTSIDE reaches the menu only while FLAG_WATCH_OUTSIDE_TOUCH is set in menuParams.
     * Other events return false so the menu items still get them.
     */
    public final boolean onMenuOutsideTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        dispatchAction(7);
        return true;
    }

    public final void onAutoHide() {
        dispatchAction(8);
    }

    public final void onBackgroundClose(View view) {
        removeBackgroundView();
        onCenterTap();
    }

    /**
     * Before init, centerParams is null, so the service is asked to initialize and the method
     * returns. Otherwise a hidden bubble is undocked, shown, given a new auto-hide timer, and
     * listeners get onResume. The paint button and graffiti bottom menu are shown in either case.
     */
    public void onCenterTap() {
        if (centerParams == null) {
            if (ScreenshotApp.getInstance() != null) {
                CoreService.startInit(ScreenshotApp.getInstance(), true);
            }
            return;
        }
        if (centerView != null && centerView.isHidden()) {
            handler.removeCallbacks(autoHideRunnable);
            if (centerView.isDocked()) {
                centerView.undock(windowManager, centerParams, edge);
            }
            centerView.show();
            handler.postDelayed(autoHideRunnable, hideDelayMillis);
            if (centerListeners != null) {
                for (CenterListener listener : (List<CenterListener>) centerListeners) {
                    if (listener != null) {
                        listener.onResume();
                    }
                }
            }
        }
        if (paintView != null) {
            paintView.setVisibility(View.VISIBLE);
        }
        showGraffitiBottomMenu();
    }

    /**
     * Called back by the preview window's listener and relayed to every non-null center listener.
     */
    public final void notifyCenterDismissed() {
        if (centerListeners != null) {
            for (CenterListener listener : (List<CenterListener>) centerListeners) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        }
    }

    /**
     * Works only from idle states (null, INIT or STOP). Action 0 collapses the menu and hides the
     * bubble, the saved timer stop time is reset, and the permission screen begins the start flow.
     */
    public void startRecording() {
        if (recState != null && recState != RecState.INIT && recState != RecState.STOP) {
            return;
        }
        dispatchAction(0);
        PreferenceUtils.putPreference("timer_stop_time", 0L);
        PermissionRequestActivity.startWithFlags(AppUtils.getAppContext(), CoreService.ACTION_START, true, 0, true);
        onInteractionEnd();
    }

    /**
     * Despite their names, rawX and rawY are pointer deltas since touch down. An open menu is
     * closed first so it does not stay behind while the bubble moves.
     */
    public void moveCenter(float rawX, float rawY) {
        if (menuView != null && menuView.isExpanded()) {
            toggleMenuDim();
        }

        // Example: bubble at downX 300 and a delta of -400 gives -100, and clampPosition raises it
        // to 0.
        int[] position = {(int) (downX + rawX), (int) (downY + rawY)};
        clampPosition(position);

        // The close target is shown and hit-tested with the bubble's center only while idle.
        // During a recording inCloseArea stays false from touch down, so a drop there snaps to an
        // edge.
        if (recState == null || recState == RecState.STOP || recState == RecState.INIT) {
            if (closeView != null) {
                closeView.show();
            }
            inCloseArea = isPointInClose(position[0] + centerView.getMeasuredWidth() / 2,
                position[1] + centerView.getMeasuredHeight() / 2);
        }

        // Inside the close radius, the bubble is centered on the target: the target's center point
        // minus half the bubble's measured size.
        if (inCloseArea) {
            int[] closePoint = closeView.getCenterPoint();
            centerParams.x = closePoint[0] - centerView.getMeasuredWidth() / 2;
            centerParams.y = closePoint[1] - centerView.getMeasuredHeight() / 2;
        } else {
            centerParams.x = position[0];
            centerParams.y = position[1];
        }

        windowManager.updateViewLayout(centerView, centerParams);
    }

    /**
     * The bubble center picks the nearest edge, then one axis is animated to it. Example: screen
     * 1080x2340, 150 px bubble centered at (900,1200): the distance right is 180 and the distance
     * down is 1140, so the edge is 1 (right) and x animates to 930.
     */
    public void animateToEdge() {
        if (centerView == null) {
            return;
        }

        edge = computeEdge(centerParams.x + centerView.getMeasuredWidth() / 2, centerParams.y + centerView.getMeasuredHeight() / 2);

        int startX = centerParams.x;
        int startY = centerParams.y;
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int viewWidth = centerView.getMeasuredWidth();
        int viewHeight = centerView.getMeasuredHeight();
        int targetX = 0;
        int targetY = 0;
        boolean animateY = true;

        switch (edge) {
        case 0:
            targetX = 0;
            targetY = startY;
            break;
        case 1:
            targetX = screenWidth - viewWidth;
            targetY = startY;
            break;
        case 2:
            targetX = startX;
            targetY = 0;
            break;
        case 3:
            targetX = startX;
            targetY = screenHeight - viewHeight;
            break;
        default:
            break;
        }

        // Animate along the axis that actually changes
        if (targetY == startY) {
            animateY = false;
        }

        final boolean finalAnimateY = animateY;
        // Left and right targets keep startY, so x animates; top and bottom keep startX, so y
        // animates.
        ValueAnimator animator = ValueAnimator.ofInt(animateY ? startY : startX, animateY ? targetY : targetX);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                if (finalAnimateY) {
                    getCenterParams(FloatWindowManager.this).y = value;
                } else {
                    getCenterParams(FloatWindowManager.this).x = value;
                }
                // The bubble may be removed by dismissAll while the animation runs.
                // updateViewLayout then throws, and that frame is ignored.
                try {
                    getWindowManager(FloatWindowManager.this).updateViewLayout(getCenterView(FloatWindowManager.this), getCenterParams(FloatWindowManager.this));
                } catch (Exception e) {
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateMenuPosition();
                savePositionStatic(FloatWindowManager.this);
                getHandler(FloatWindowManager.this).postDelayed(getHideRunnable(FloatWindowManager.this), getHideDelay(FloatWindowManager.this));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Does nothing here. Menu actions that open an activity or start recording call it as their
     * last step.
     */
    public void onInteractionEnd() {
    }

    /**
     * START hides the default image and stops blinking. RESUME stops blinking but leaves the image
     * alone. PAUSE starts the blink loop. STOP and INIT hide the timer and may show the default
     * image. Every branch ends by refreshing the bubble layout.
     */
    public void updateTimerVisibility() {
        if (recState == RecState.START) {
            recordStartTime = System.currentTimeMillis();
            blinking = false;
            handler.removeCallbacks(blinkRunnable);
            if (timerText != null) {
                timerText.setVisibility(View.VISIBLE);
            }
            if (backgroundImage != null && backgroundImage.getVisibility() == View.VISIBLE) {
                backgroundImage.setVisibility(View.GONE);
            }
        } else if (recState == RecState.RESUME) {
            recordStartTime = System.currentTimeMillis();
            blinking = false;
            handler.removeCallbacks(blinkRunnable);
            if (timerText != null) {
                timerText.setVisibility(View.VISIBLE);
            }
        } else {
            if (recState == RecState.PAUSE) {
                blinking = true;
                handler.post(blinkRunnable);
            }
            if (recState == RecState.STOP || recState == RecState.INIT) {
                handler.removeCallbacks(blinkRunnable);
                if (timerText != null) {
                    timerText.setVisibility(View.GONE);
                }
                // The default image is shown again only when no custom background file exists.
                // This matches the path and file check in updateCenterAppearance.
                String bgPath = (String) PreferenceUtils.getPreference("float_window_bg", "");
                if (backgroundImage != null
                    && (TextUtils.isEmpty(bgPath) || !new File(bgPath).exists())) {
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }
        }
        if (centerView != null) {
            centerView.refreshLayout(windowManager, centerParams);
        }
    }

    /**
     * Removing first keeps each listener in the list once and moves a re-added one to the end.
     * Matching is by identity.
     */
    public void addCenterListener(CenterListener listener) {
        if (this.centerListeners == null) {
            this.centerListeners = new ArrayList();
        }
        removeCenterListener(listener);
        this.centerListeners.add(listener);
    }

    /**
     * Stops at the first identical entry. Since add removes before adding, there is at most one
     * match.
     */
    public void removeCenterListener(CenterListener listener) {
        if (centerListeners != null) {
            Iterator iterator = centerListeners.iterator();
            while (iterator.hasNext()) {
                CenterListener next = (CenterListener) iterator.next();
                if (next != null && next == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Same rules as addCenterListener: no duplicates by identity, and a re-added listener moves to
     * the end.
     */
    public void addGraffitiListener(GraffitiListener listener) {
        if (this.graffitiListeners == null) {
            this.graffitiListeners = new ArrayList();
        }
        removeGraffitiListener(listener);
        this.graffitiListeners.add(listener);
    }

    public void removeGraffitiListener(GraffitiListener listener) {
        if (graffitiListeners != null) {
            Iterator iterator = graffitiListeners.iterator();
            while (iterator.hasNext()) {
                GraffitiListener next = (GraffitiListener) iterator.next();
                if (next != null && next == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * With forceUpdate false, the record and home icons are set from recState before the relayout.
     * With true, the icon switch is skipped and only the layout update runs.
     */
    public void updateMenuIcons(boolean forceUpdate) {
        if (!forceUpdate) {
            if (menuView == null) {
                return;
            }
            ImageView recordIcon = (ImageView) menuView.findChildByTag("record");
            ImageView homeIcon = (ImageView) menuView.findChildByTag("home");
            ImageView paintIcon = (ImageView) menuView.findChildByTag("paint");
            switch (recState) {
            case INIT:
            case STOP:
                recordIcon.setImageResource(DrawableIds.ic_float_window_record_start);
                homeIcon.setImageResource(DrawableIds.ic_float_window_home);
                break;
            case RESUME:
                recordIcon.setImageResource(DrawableIds.ic_float_window_record_pause);
                homeIcon.setImageResource(DrawableIds.ic_float_window_record_stop);
                break;
            case START:
                // In START, the record icon turns to pause only when record_mode is 1, the only
                // mode with pause and resume in onItemClick. Otherwise it keeps its current image.
                if ((Integer) PreferenceUtils.getPreference("record_mode", 1)
                    == 1) {
                    recordIcon.setImageResource(DrawableIds.ic_float_window_record_pause);
                }
                homeIcon.setImageResource(DrawableIds.ic_float_window_record_stop);
                break;
            case PAUSE:
                recordIcon.setImageResource(DrawableIds.ic_float_window_record_continue);
                homeIcon.setImageResource(DrawableIds.ic_float_window_record_stop);
                break;
            default:
                break;
            }
        }
        menuView.updateLayout(windowManager, menuParams);
    }

    /**
     * First half of a two-step action: the id is stored for the menu's onVisibilityChanged, and
     * auto-hide is always cancelled. Record (0) and screenshot (6) hide the menu and bubble. Any
     * other action closes an open menu, or else docks the bubble if it is not docked.
     */
    public void dispatchAction(int action) {
        handler.removeCallbacks(autoHideRunnable);
        pendingAction = action;
        if (action == 0) {
            collapseMenu();
            return;
        }
        if (action == 6) {
            collapseMenu();
            return;
        }
        if (menuView != null && menuView.isExpanded()) {
            toggleMenuDim();
            return;
        }
        if (centerView != null && !centerView.isDocked()) {
            centerView.dock(windowManager, centerParams, edge);
        }
    }

    /**
     * Compares the menu window's position with the screen bounds, using the menu's content size.
     * Each overflow moves the bubble. Example: menuParams.x -40, menu 400 wide, bubble 150 gives
     * centerParams.x += 125. A true result tells callers to relocate the menu.
     */
    public boolean keepInScreen() {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int menuWidth = menuView.getContentWidth();
        int menuHeight = menuView.getContentHeight();
        int maxMenuX = screenWidth - menuWidth;
        int maxMenuY = screenHeight - menuHeight;
        boolean changed = false;

        if (menuParams.x < 0) {
            centerParams.x += (menuView.getMeasuredWidth() - centerView.getMeasuredWidth()) / 2;
            changed = true;
        }
        if (menuParams.x > maxMenuX) {
            centerParams.x -= (menuView.getMeasuredWidth() + centerView.getMeasuredWidth()) / 2;
            changed = true;
        }
        if (menuParams.y < 0) {
            centerParams.y += (menuView.getMeasuredHeight() - centerView.getMeasuredHeight()) / 2;
            changed = true;
        }
        if (menuParams.y > maxMenuY) {
            centerParams.y -= (menuView.getMeasuredHeight() + centerView.getMeasuredHeight()) / 2;
            changed = true;
        }

        if (changed) {
            centerView.updateLayout(windowManager, centerParams);
            savePosition();
        }
        return changed;
    }

    /**
     * Moves the menu to the anchor from getMenuAnchor without showing it. updateMenuLayout below
     * shows it, with dim as requested.
     */
    public void updateMenuPosition() {
        int[] anchor = new int[2];
        getMenuAnchor(anchor);
        if (menuView != null) {
            menuView.relocate(windowManager, menuParams, edge, anchor[0], anchor[1]);
        }
    }

    public void updateMenuLayout(boolean backgroundDim) {
        int[] anchor = new int[2];
        getMenuAnchor(anchor);
        if (menuView != null) {
            menuView.show(windowManager, menuParams, edge, anchor[0], anchor[1], backgroundDim);
        }
    }

    public void show() {
        showCenter(true);
    }

    /**
     * Does nothing while the bubble is attached. A saved position is used when present; otherwise
     * the bubble is laid out on the current edge and that position is saved at once. The menu is
     * laid out before the bubble is added, keepInScreen then corrects both, and the same flag
     * turns on menu dim and auto-hide.
     */
    public void showCenter(boolean withAutoHide) {
        if (isCenterAttached()) {
            return;
        }

        if (closeView != null) {
            closeView.addToWindow(windowManager, closeParams);
        }

        if (centerView != null) {
            int[] savedPos = loadSavedPosition(AppUtils.getResources().getConfiguration());
            int savedX = savedPos[0];
            int savedY = savedPos[1];
            if (savedX != -1 && savedY != -1) {
                centerParams.x = savedX;
                centerParams.y = savedY;
            } else {
                centerView.layoutAtEdge(centerParams, edge);
                savePosition();
            }

            updateMenuLayout(withAutoHide);
            updateCenterLayout();
            if (keepInScreen()) {
                updateMenuPosition();
            }

            if (withAutoHide) {
                handler.postDelayed(autoHideRunnable, hideDelayMillis);
            }
        }

        // The paint button is added with the bubble only while the fw_paint_enable preference is
        // on.
        if ((Boolean) PreferenceUtils.getPreference("fw_paint_enable", Boolean.FALSE)) {
            showPaintView();
        }
    }

    public void updateCenterLayout() {
        if (centerView != null) {
            centerView.addToWindow(windowManager, centerParams);
        }
    }

    /**
     * The context is stored on every call. When the bubble and menu already exist the method stops
     * there, so a repeat call only swaps the context. After dismissAll both views are null, so the
     * views are rebuilt on the params kept from before.
     */
    public void init(Context context) {
        this.context = context;
        if (centerView != null && menuView != null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) AppInfoUtils.getSystemService(Context.WINDOW_SERVICE);
        }
        if (centerParams == null) {
            centerParams = createBaseLayoutParams();
            // The bubble window starts at the intrinsic size of the default drawable.
            Drawable defaultDrawable = AppUtils.getDrawable(DrawableIds.ic_float_window_default);
            centerParams.width = defaultDrawable.getIntrinsicWidth();
            centerParams.height = defaultDrawable.getIntrinsicHeight();
        }
        if (closeParams == null) {
            closeParams = createBaseLayoutParams();
        }
        if (menuParams == null) {
            menuParams = createBaseLayoutParams();
            menuParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        closeView = new FloatActionCloseView(context);
        centerView = (FloatActionCenterView) View.inflate(context, LayoutRes.layout_float_window_center, null);
        // These casts rely on the layout's child order: image first, text second.
        backgroundImage = (ImageView) centerView.getChildAt(0);
        timerText = (TextView) centerView.getChildAt(1);
        updateCenterAppearance(false);

        centerView.setOnConfigurationChangedListener(configuration -> onConfigurationChanged(configuration));

        // isClick lives for the life of this listener. The first move beyond slop clears it, and
        // ACTION_UP or ACTION_CANCEL after a drag sets it again. A cancel with no drag therefore
        // opens the menu like a tap.
        centerView.setOnTouchListener(new View.OnTouchListener() {
            private boolean isClick = true;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setDownRawX(FloatWindowManager.this, event.getRawX());
                    setDownRawY(FloatWindowManager.this, event.getRawY());
                    setDownX(FloatWindowManager.this, getCenterParams(FloatWindowManager.this).x);
                    setDownY(FloatWindowManager.this, getCenterParams(FloatWindowManager.this).y);
                    setInCloseArea(FloatWindowManager.this, false);
                    // The bubble is undocked on touch down so a drag or tap starts from its full,
                    // undocked form.
                    if (getCenterView(FloatWindowManager.this) != null) {
                        getCenterView(FloatWindowManager.this).undock(getWindowManager(FloatWindowManager.this), getCenterParams(FloatWindowManager.this), getEdge(FloatWindowManager.this));
                        // Clears FLAG_LAYOUT_NO_LIMITS. This runs on every touch down, after
                        // undocking and before auto-hide is cancelled.
                        getCenterParams(FloatWindowManager.this).flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                        getHandler(FloatWindowManager.this).removeCallbacks(getHideRunnable(FloatWindowManager.this));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isClick) {
                        if (getCenterView(FloatWindowManager.this) != null) {
                            // Tap: the bubble is first moved so the menu fits on screen, then
                            // icons are relaid out, the menu is made visible, and toggleMenuDim
                            // opens it.
                            if (keepInScreen()) {
                                updateMenuPosition();
                            }
                            updateMenuIcons(true);
                            getMenuView(FloatWindowManager.this).setVisible();
                            toggleMenuDim();
                        }
                    } else {
                        isClick = true;
                        // Dropped on the close target: every overlay is removed, listeners get
                        // onClose, and the service is told to exit.
                        if (isInCloseArea(FloatWindowManager.this)) {
                            dismissAll();
                            if (getCenterListeners(FloatWindowManager.this) != null) {
                                for (CenterListener listener : (List<CenterListener>) getCenterListeners(FloatWindowManager.this)) {
                                    if (listener != null) {
                                        listener.onClose();
                                    }
                                }
                            }
                            CoreService.exit(context);
                        } else {
                            // The close target is hidden before the snap so it does not stay on
                            // screen after the drag.
                            if (getCloseView(FloatWindowManager.this) != null) {
                                getCloseView(FloatWindowManager.this).hide();
                            }
                            animateToEdge();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float deltaX = rawX - getDownRawX(FloatWindowManager.this);
                    float deltaY = rawY - getDownRawY(FloatWindowManager.this);
                    // Example: slop 24, dx 10, dy 20 is ignored and still counts as a click; dx 30
                    // starts a drag.
                    if (!(Math.abs(deltaX) > getTouchSlop(FloatWindowManager.this))
                        && !(Math.abs(deltaY) > getTouchSlop(FloatWindowManager.this))) {
                        return true;
                    }
                    isClick = false;
                    if (getCenterView(FloatWindowManager.this) == null) {
                        return true;
                    }
                    moveCenter(deltaX, deltaY);
                    break;
                }
                return true;
            }
        });

        // Passes "paint" to the menu's hidden-tag list only when fw_paint_enable is on, and null
        // otherwise. showMenuPaintItem and hideMenuPaintItem change the same tag later.
        initMenu(context, LayoutRes.layout_float_window_menu, (Boolean) PreferenceUtils.getPreference("fw_paint_enable", Boolean.FALSE) ? "paint" : null);
        // Set once, because later init calls return before reaching this line.
        touchSlop = ViewConfiguration.get(AppUtils.getAppContext()).getScaledTouchSlop();
    }

    /**
     * Needs centerParams from init. The camera badge starts visible on every new menu and is
     * cleared on the first camera tap. Outside touches are routed to onMenuOutsideTouch.
     */
    public void initMenu(Context context, int layoutRes, String hiddenTag) {
        if (centerParams == null) {
            return;
        }
        menuView = (FloatActionMenuView) View.inflate(context, layoutRes, null);
        menuView.setBadgeVisible("camera", true);
        menuView.addHiddenTag(hiddenTag);
        menuView.setOnTouchListener((view, event) -> FloatWindowManager.this.onMenuOutsideTouch(view, event));
        menuView.setMenuListener(new FloatActionMenuView.MenuListener() {
            @Override
            public void onItemClick(View view) {
                String tag = (String) view.getTag();
                if ("record".equals(tag)) {
                    // When idle, record starts the permission flow with action 0. When recording
                    // with record_mode 1, it pauses or resumes. In any other mode, a tap while
                    // recording does nothing.
                    int recordMode = (Integer) PreferenceUtils.getPreference("record_mode", 1);
                    if (getRecState(FloatWindowManager.this) == null || getRecState(FloatWindowManager.this) == RecState.INIT || getRecState(FloatWindowManager.this) == RecState.STOP) {
                        dispatchAction(0);
                        PreferenceUtils.putPreference("timer_stop_time", 0L);
                        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStartFwClick);
                        PermissionRequestActivity.start(AppUtils.getAppContext(), CoreService.ACTION_START, true, 1);
                        onInteractionEnd();
                        return;
                    }
                    if (recordMode == 1 && (getRecState(FloatWindowManager.this) == RecState.START || getRecState(FloatWindowManager.this) == RecState.RESUME)) {
                        dispatchAction(1);
                        CoreService.pause(context);
                        return;
                    } else if (recordMode == 1 && getRecState(FloatWindowManager.this) == RecState.PAUSE) {
                        dispatchAction(2);
                        CoreService.resume(context);
                        return;
                    }
                } else {
                    if ("home".equals(tag)) {
                        // When idle, home opens the app once the menu hides (action 4). While
                        // recording, it stops (action 3) and logs the stop event.
                        if (getRecState(FloatWindowManager.this) == null || getRecState(FloatWindowManager.this) == RecState.INIT || getRecState(FloatWindowManager.this) == RecState.STOP) {
                            dispatchAction(4);
                            return;
                        }
                        dispatchAction(3);
                        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStopFwClick);
                        CoreService.stop(context);
                        return;
                    }
                    // The badge is hidden now and also off in preferences, and the tools screen
                    // opens with action 5.
                    if ("camera".equals(tag)) {
                        getMenuView(FloatWindowManager.this).setBadgeVisible("camera", false);
                        PreferenceUtils.putPreference("badge_quick_settings_enabled", Boolean.FALSE);
                        dispatchAction(5);
                        RecordToolsActivity.launch(AppUtils.getAppContext(), true);
                        onInteractionEnd();
                        return;
                    } else if ("shot".equals(tag)) {
                        dispatchAction(6);
                        PermissionRequestActivity.start(AppUtils.getAppContext(), CoreService.ACTION_SCREENSHOT, true, 1);
                        onInteractionEnd();
                        return;
                    } else if ("paint".equals(tag)) {
                        dispatchAction(9);
                        CoreService.takeScreenshot(context);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view) {
                // A long press on record opens the timer settings instead of starting. Other items
                // return false.
                if ("record".equals((String) view.getTag())) {
                    TimeSettingsActivity.start(AppUtils.getAppContext(), CoreService.ACTION_START, true);
                    onInteractionEnd();
                    return true;
                }
                return false;
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.GONE) {
                    switch (getPendingAction(FloatWindowManager.this)) {
                    case 0:
                        if (sRecordGuard) {
                            return;
                        }
                        sRecordGuard = true;
                        setPendingAction(FloatWindowManager.this, -1);
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                        break;
                    case 4:
                        // Home opens only when PermissionUtil reports a grant and the "k_a_e"
                        // preference is false. Otherwise the splash screen opens.
                        if (PermissionUtil.isGranted(ScreenshotApp.getInstance()) && !(Boolean) PreferenceUtils.getPreference("k_a_e", Boolean.TRUE)) {
                            HomeActivity.start(AppUtils.getAppContext(), true, true);
                        } else {
                            SplashActivity.launchSplash(AppUtils.getAppContext(), true, true);
                        }
                        onInteractionEnd();
                        break;
                    case 5:
                        updateMenuIcons(true);
                        getCenterView(FloatWindowManager.this).dock(getWindowManager(FloatWindowManager.this), getCenterParams(FloatWindowManager.this), getEdge(FloatWindowManager.this));
                        setPendingAction(FloatWindowManager.this, -1);
                        return;
                    default:
                        setPendingAction(FloatWindowManager.this, -1);
                        return;
                    }
                    // Undocking first means dock always runs on an undocked bubble, whatever state
                    // it was in.
                    if (getCenterView(FloatWindowManager.this).isDocked()) {
                        getCenterView(FloatWindowManager.this).undock(getWindowManager(FloatWindowManager.this), getCenterParams(FloatWindowManager.this), getEdge(FloatWindowManager.this));
                    }
                    getCenterView(FloatWindowManager.this).dock(getWindowManager(FloatWindowManager.this), getCenterParams(FloatWindowManager.this), getEdge(FloatWindowManager.this));
                } else {
                    // The menu became visible: it is relaid out and auto-hide is restarted,
                    // because dispatchAction had cancelled it.
                    getMenuView(FloatWindowManager.this).updateLayout(getWindowManager(FloatWindowManager.this), getMenuParams(FloatWindowManager.this));
                    getHandler(FloatWindowManager.this).postDelayed(getHideRunnable(FloatWindowManager.this), getHideDelay(FloatWindowManager.this));
                }
                // Cleared so a later visibility change with no new action hits the default branch.
                setPendingAction(FloatWindowManager.this, -1);
            }
        });
    }

    /**
     * Alpha comes from float_window_alpha. The custom background is used only when its path is
     * set, the file exists and PermissionUtil grants access; otherwise the recording drawable is
     * used with the default image visible. The bubble size fields are refreshed here too.
     */
    public void updateCenterAppearance(boolean updateLayout) {
        if (centerView != null) {
            centerView.setAlpha((Float) PreferenceUtils.getPreference("float_window_alpha", Float.valueOf(1.0f)));
            String bgPath = (String) PreferenceUtils.getPreference("float_window_bg", "");
            Drawable defaultDrawable = AppUtils.getDrawable(DrawableIds.ic_float_window_center_recording);
            bubbleWidth = defaultDrawable.getIntrinsicWidth();
            bubbleHeight = defaultDrawable.getIntrinsicHeight();
            if (TextUtils.isEmpty(bgPath)
                || !new File(bgPath).exists()
                || !PermissionUtil.isGranted(ScreenshotApp.getInstance())) {
                centerView.setBackground(defaultDrawable);
                backgroundImage.setVisibility(View.VISIBLE);
            } else {
                Drawable bgDrawable = Drawable.createFromPath(bgPath);
                centerView.setBackground(bgDrawable);
                backgroundImage.setVisibility(View.INVISIBLE);
            }
            // updateViewLayout throws for a detached view, so it is called only when the bubble is
            // attached.
            if (updateLayout && centerView.isAttachedToWindow()) {
                windowManager.updateViewLayout(centerView, centerParams);
            }
        }
    }

    /**
     * When camera_open is true, an existing preview is closed and the instance is kept. Otherwise
     * the preview is built once, placed at (0,0) the first time, measured, attached, and listeners
     * get onPreviewShown.
     */
    public void togglePreview(Context context) {
        if ((Boolean) PreferenceUtils.getPreference("camera_open", Boolean.FALSE)) {
            if (previewView != null) {
                previewView.closeWindow(windowManager);
                return;
            }
        } else {
            if (previewView == null) {
                previewView = new FloatWindowPreview(context);
                previewView.setOnFloatWindowPreviewListener(() -> notifyCenterDismissed());
            }
            if (previewParams == null) {
                WindowManager.LayoutParams params = createBaseLayoutParams();
                previewParams = params;
                params.y = 0;
                params.x = 0;
            }
            // measure(0,0) uses unspecified specs, so the measured size is ready for
            // clampViewPosition on rotation.
            previewView.measure(0, 0);
            previewView.attachToWindow(windowManager, previewParams);
            if (centerListeners != null) {
                for (CenterListener listener : (List<CenterListener>) centerListeners) {
                    if (listener != null) {
                        listener.onPreviewShown();
                    }
                }
            }
        }
    }

    /**
     * Has a side effect: the device vibrates on entering the radius. Example: moving in vibrates,
     * staying in does not, and moving out then back in vibrates again.
     */
    public boolean isPointInClose(int x, int y) {
        if (closeView.isWithinRadius(x, y)) {
            // Vibrate only once when entering the close area
            if (!closeVibrated) {
                RomUtils.vibrate(100L);
                closeVibrated = true;
            }
            return true;
        }
        closeVibrated = false;
        return false;
    }

    /**
     * The flags follow the expansion state before animateExpand runs. An expanded menu loses dim,
     * outside-touch watching, not-focusable and not-touch-modal. A collapsed one gets them back
     * with 0.4 dim. Errors from a detached menu are ignored.
     */
    public void toggleMenuDim() {
        if (menuView != null && menuParams != null) {
            if (menuView.isExpanded()) {
                menuParams.flags &= ~(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                menuParams.dimAmount = 0.0f;
            } else {
                menuParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                menuParams.dimAmount = 0.4f;
            }
            try {
                menuView.updateLayout(windowManager, menuParams);
                menuView.animateExpand(edge);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Used by the record and screenshot actions. Dim is zeroed and the paint button hidden. If the
     * bubble is showing, auto-hide is cancelled and both the menu and bubble are hidden.
     */
    public void collapseMenu() {
        WindowManager.LayoutParams params = menuParams;
        if (params != null) {
            params.dimAmount = 0.0f;
        }
        if (menuView != null) {
            menuView.updateLayout(windowManager, params);
        }
        if (paintView != null) {
            paintView.setVisibility(View.GONE);
        }
        if (centerView != null && !centerView.isHidden()) {
            handler.removeCallbacks(autoHideRunnable);
            menuView.collapse();
            centerView.hide();
        }
    }

    public boolean isGraffitiAdded() {
        return graffitiAdded;
    }

    /**
     * Removes "paint" from the menu's hidden tags. showMenuPaintItem below adds it back.
     */
    public void hideMenuPaintItem() {
        if (menuView != null) {
            menuView.removeHiddenTag("paint");
        }
    }

    public void showGraffitiView() {
        if (graffitiView != null) {
            graffitiView.setVisibility(View.VISIBLE);
        }
    }

    public void showMenuPaintItem() {
        if (menuView != null) {
            menuView.addHiddenTag("paint");
        }
    }

    public void hideGraffitiView() {
        if (graffitiView != null) {
            graffitiView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the bubble side facing the screen's center: left-middle on edge 0, right-middle on 1,
     * top-center on 2, bottom-center on 3. Example: edge 1, bubble at (930,1000), 150x150 gives
     * (1080,1075). With null centerParams the array is left as given.
     */
    public final void getMenuAnchor(int[] anchor) {
        if (centerParams != null) {
            int height = bubbleHeight;
            int width = bubbleWidth;

            if (edge == 0) {
                anchor[0] = centerParams.x;
                anchor[1] = centerParams.y + height / 2;
            } else if (edge == 1) {
                anchor[0] = centerParams.x + width;
                anchor[1] = centerParams.y + height / 2;
            } else if (edge == 2) {
                anchor[0] = centerParams.x + width / 2;
                anchor[1] = centerParams.y;
            } else if (edge == 3) {
                anchor[0] = centerParams.x + width / 2;
                anchor[1] = centerParams.y + height;
            }
        }
    }

    /**
     * A new countdown overlay is inflated on each call and centered by gravity, so x and y of 0
     * mean the screen center. Its tick limit comes from ScreenUtils. When it ends, onTimeOver
     * runs. The WindowManager is fetched here if init has not run.
     */
    public void showTimer(Context context, final int timerMode) {
        this.timerLayout = View.inflate(context, LayoutRes.layout_float_window_timer, null);
        TimerView timerView = (TimerView) this.timerLayout.findViewById(ViewIds.timer_view);
        timerView.setMaxCount(ScreenUtils.getTimerCount());

        WindowManager.LayoutParams params = createBaseLayoutParams();
        params.gravity = Gravity.CENTER;
        timerView.setOnTimeOverListener(() -> onTimeOver(context, timerMode));

        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }

        if (windowManager != null) {
            windowManager.addView(timerLayout, params);
            timerView.startTicking();
        }
    }

    /**
     * Minutes are not capped at 59. Example: 6,125,000 ms gives 6125 s, so 102 min and 5 s, shown
     * as "102:05" at 8 sp because min exceeds 99.
     */
    public void updateTimer(long elapsed) {
        elapsedMillis = elapsed;
        if (timerText == null) {
            return;
        }
        long seconds = elapsed / 1000L;
        int sec = (int) (seconds % 60L);
        int min = (int) (seconds / 60L);
        String timeText = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        timerText.setText(timeText);
        if (min > 99) {
            timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
        } else {
            timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        }
        // Every tick is also passed to ScreenRecordChecker, even when no timer text exists.
        ScreenRecordChecker.getInstance().markTime(elapsed);
    }

    public void showGraffitiBottomMenu() {
        if (graffitiView != null) {
            graffitiView.setBottomMenuVisibility(View.VISIBLE);
        }
    }

    /**
     * Limits are set so the whole bubble stays on the real screen: 0..width-bubbleWidth and
     * 0..height-bubbleHeight.
     */
    public void clampPosition(int[] position) {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int viewWidth = centerView.getMeasuredWidth();
        int viewHeight = centerView.getMeasuredHeight();
        Logger.logDebug("FloatWindowManager", "limit: screen size(%d, %d), center size(%d, %d), pos(%d, %d)", screenWidth, screenHeight, viewWidth, viewHeight,
                position[0], position[1]);
        clampPosition(position, 0, 0, screenWidth - viewWidth, screenHeight - viewHeight);
    }

    /**
     * Same clamp for any overlay, using that view's measured size. Errors are ignored and the
     * params are left unchanged.
     */
    public void clampViewPosition(View view, WindowManager.LayoutParams params) {
        try {
            int[] position = {params.x, params.y};
            int screenWidth = getScreenWidth();
            int screenHeight = getScreenHeight();
            clampPosition(position, 0, 0, screenWidth - view.getMeasuredWidth(), screenHeight - view.getMeasuredHeight());
            params.x = position[0];
            params.y = position[1];
        } catch (Exception e) {
        }
    }

    /**
     * Min is applied before max, so if a view is larger than the screen (max below min) the max
     * wins. Example: maxX -10 moves x 5 to -10.
     */
    public void clampPosition(int[] position, int minX, int minY, int maxX, int maxY) {
        if (position[0] < minX) {
            position[0] = minX;
        }

        if (position[0] > maxX) {
            position[0] = maxX;
        }

        if (position[1] < minY) {
            position[1] = minY;
        }

        if (position[1] > maxY) {
            position[1] = maxY;
        }
    }

    /**
     * The icon is created once, but its click listener is set on each call. It sits at the left
     * edge, a third of the way down, at 40% opacity, with height from getMetrics rather than the
     * real metrics used elsewhere.
     */
    public void showFloatIcon() {
        if (floatIcon == null) {
            floatIcon = new ImageView(AppUtils.getAppContext());
            floatIcon.setImageResource(DrawableIds.ic_float_window_record_start);
        }
        floatIcon.setOnClickListener(view -> onSnippetClicked(view));

        WindowManager.LayoutParams params = createBaseLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        params.x = 0;
        params.y = metrics.heightPixels / 3;
        params.alpha = 0.4f;
        windowManager.addView(floatIcon, params);
    }

    public void removeFloatIcon() {
        if (floatIcon != null && floatIcon.isAttachedToWindow()) {
            windowManager.removeViewImmediate(floatIcon);
        }
    }

    /**
     * Full-screen and focusable (NOT_FOCUSABLE is cleared), so it takes input until closed. A
     * failed add is ignored and leaves backgroundAdded false, so a later call tries again.
     */
    public final void showBackgroundView() {
        if (backgroundAdded) {
            return;
        }
        WindowManager.LayoutParams params = createBaseLayoutParams();
        backgroundPopView = new BackgroundPopView(AppUtils.getAppContext());
        backgroundPopView.setFocusable(true);
        backgroundPopView.setFocusableInTouchMode(true);
        // Closing the pop view removes it and then acts like a tap on the bubble.
        backgroundPopView.setOnCloseListener(view -> onBackgroundClose(view));
        params.width = getScreenWidth();
        params.height = getScreenHeight();
        params.y = 0;
        params.x = 0;
        params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        try {
            windowManager.addView(backgroundPopView, params);
            backgroundAdded = true;
        } catch (Throwable t) {
        }
    }

    /**
     * The view and flag are reset only after a successful removeView. A failure leaves both as
     * they were.
     */
    public final void removeBackgroundView() {
        try {
            if (backgroundPopView != null && backgroundAdded) {
                windowManager.removeView(backgroundPopView);
                backgroundPopView = null;
                backgroundAdded = false;
            }
        } catch (Throwable t) {
        }
    }

    // Adds a 1x1 helper view to the window
    public void addPlaceholder(Context context) {
        if (placeholderAdded) {
            return;
        }
        WindowManager.LayoutParams params = createBaseLayoutParams();
        placeholderView = new View(context);
        params.height = 1;
        params.width = 1;
        params.y = 0;
        params.x = 0;
        try {
            windowManager.addView(placeholderView, params);
        } catch (Throwable t) {
        }
        // Set after the attempt whether or not addView succeeded, so a failed add is not retried.
        placeholderAdded = true;
    }

    public void removePlaceholder() {
        try {
            if (placeholderView != null && placeholderAdded) {
                windowManager.removeView(placeholderView);
                placeholderView = null;
                placeholderAdded = false;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Adds the full-screen drawing layer once: focusable, not limited to the screen, and the size
     * of the real display. The paint button is removed first and action 9 is dispatched. The flag,
     * listener calls and session mark follow a successful add, and any failure is ignored.
     */
    public void addGraffitiView(Context context) {
        if (graffitiAdded) {
            return;
        }
        WindowManager.LayoutParams params = createBaseLayoutParams();
        graffitiView = new GraffitiGroupView(context);
        graffitiView.setFocusable(true);
        graffitiView.setFocusableInTouchMode(true);
        graffitiView.setOnCloseListener(new GraffitiGroupView.OnCloseListener() {
            @Override
            public void onClose(GraffitiGroupView view) {
                // On close, the paint button comes back if enabled, the layer is removed, and
                // listeners get onGraffitiClosed.
                if ((Boolean) PreferenceUtils.getPreference("fw_paint_enable", Boolean.FALSE)) {
                    showPaintView();
                }
                removeGraffitiView();
                if (getGraffitiListeners(FloatWindowManager.this) != null) {
                    for (GraffitiListener listener : (List<GraffitiListener>) getGraffitiListeners(FloatWindowManager.this)) {
                        if (listener != null) {
                            listener.onGraffitiClosed();
                        }
                    }
                }
            }
        });
        graffitiView.setOnShortClickListener(new GraffitiGroupView.OnShortClickListener() {
            @Override
            public void onShortClick() {
                // A short click marks the screenshot as coming from graffiti, then follows the
                // same path as the menu's shot item.
                PreferenceUtils.putPreference("screenshot_from_graffiti", Boolean.TRUE);
                dispatchAction(6);
                PermissionRequestActivity.start(AppUtils.getAppContext(), CoreService.ACTION_SCREENSHOT, true, 1);
                onInteractionEnd();
            }
        });
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        params.width = screenWidth;
        params.height = screenHeight;
        params.x = 0;
        params.y = 0;
        params.flags = (params.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        try {
            removePaintView();
            windowManager.addView(graffitiView, params);
            dispatchAction(9);
            graffitiAdded = true;
            if (graffitiListeners != null) {
                for (GraffitiListener listener : (List<GraffitiListener>) graffitiListeners) {
                    if (listener != null) {
                        listener.onGraffitiOpened();
                    }
                }
            }
            ScreenshotApp.getInstance().getSessionManager().setPenUsed();
        } catch (Throwable t) {
        }
    }

    /**
     * Uses real metrics, which include system bars. The stored context is used when set, else the
     * application. If no WindowManager is returned, the metrics stay zero.
     */
    public final DisplayMetrics getScreenMetrics() {
        WindowManager windowManager = (WindowManager) (context == null ? ScreenshotApp.getInstance() : context)
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public final int getScreenHeight() {
        return getScreenMetrics().heightPixels;
    }

    public final int getScreenWidth() {
        return getScreenMetrics().widthPixels;
    }

    /**
     * Side effect: edge is set from the orientation's saved value or defaultEdge. For any other
     * orientation the result is {-1,-1} and edge is unchanged.
     */
    public final int[] loadSavedPosition(Configuration configuration) {
        int savedX = -1;
        int savedY = -1;

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            savedX = (Integer) PreferenceUtils.getPreference("landscape_x", -1);
            savedY = (Integer) PreferenceUtils.getPreference("landscape_y", -1);
            edge = (Integer) PreferenceUtils.getPreference("landscape_position", defaultEdge);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            savedX = (Integer) PreferenceUtils.getPreference("portrait_x", -1);
            savedY = (Integer) PreferenceUtils.getPreference("portrait_y", -1);
            edge = (Integer) PreferenceUtils.getPreference("portrait_position", defaultEdge);
        }

        return new int[]{savedX, savedY};
    }

    /**
     * Saves x, y and edge under keys for the current orientation. Other orientation values save
     * nothing.
     */
    public final void savePosition() {
        int orientation = AppUtils.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PreferenceUtils.putPreference("portrait_x", centerParams.x);
            PreferenceUtils.putPreference("portrait_y", centerParams.y);
            PreferenceUtils.putPreference("portrait_position", edge);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PreferenceUtils.putPreference("landscape_x", centerParams.x);
            PreferenceUtils.putPreference("landscape_y", centerParams.y);
            PreferenceUtils.putPreference("landscape_position", edge);
        }
    }

    // Returns the nearest screen edge for the point: 0 left, 1 right, 2 top, 3 bottom
    public int computeEdge(int x, int y) {
        // The screen size comes from AppUtils, or from real metrics when that returns null.
        Point screenSize = AppUtils.getScreenSize();
        int screenWidth = screenSize == null ? getScreenWidth() : screenSize.x;
        int screenHeight = screenSize == null ? getScreenHeight() : screenSize.y;
        int offsetX = x - screenWidth / 2;
        int offsetY = y - screenHeight / 2;

        if (offsetX < 0) {
            if (offsetY < 0) {
                // In each quadrant, the two nearest edges are compared and the nearer one wins. A
                // tie goes to the side edge. Example: point (100,100) on the top-left picks 0
                // (left).
                return x > y ? 2 : 0;
            }
            return x > screenHeight - y ? 3 : 0;
        }

        if (offsetY < 0) {
            return screenWidth - x > y ? 2 : 1;
        }
        return screenWidth - x > screenHeight - y ? 3 : 1;
    }

    /**
     * Undoes a pending delayed show by restoring showReady and removing showRunnable from the
     * queue.
     */
    public void cancelShowPending() {
        if (!showReady) {
            showReady = true;
            handler.removeCallbacks(showRunnable);
        }
    }

    /**
     * Needs init. The paint view is built once with the application context and then attached.
     */
    public void showPaintView() {
        if (centerParams == null) {
            return;
        }
        if (paintView == null) {
            paintView = new FloatActionPaintView(AppUtils.getAppContext());
        }
        paintView.attachToWindow(windowManager);
    }

    public void removePaintView() {
        if (paintView != null) {
            paintView.detachFromWindow(windowManager);
        }
    }

    public void removeTimerView() {
        if (windowManager != null && timerLayout.isAttachedToWindow()) {
            windowManager.removeViewImmediate(timerLayout);
        }
    }

    public void removeGraffitiView() {
        try {
            if (graffitiView != null && graffitiAdded) {
                windowManager.removeView(graffitiView);
                graffitiView = null;
                graffitiAdded = false;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Nulling the menu lets a later init rebuild it.
     */
    public void removeMenuView() {
        if (menuView != null) {
            menuView.hide(windowManager);
            menuView = null;
        }
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setRecState(RecState state) {
        this.recState = state;
    }

    /**
     * The bubble, close target, preview and menu are removed and nulled, so the next init rebuilds
     * them while keeping their params. The paint button is removed only while its preference is
     * on. The graffiti flag is cleared but its view reference is kept.
     */
    public void dismissAll() {
        removeMenuView();
        if (centerView != null) {
            centerView.removeFromWindow(windowManager);
            centerView = null;
        }
        if (closeView != null) {
            closeView.removeFromWindow(windowManager);
            closeView = null;
        }
        if (previewView != null) {
            previewView.closeWindow(windowManager);
            previewView = null;
        }
        if ((Boolean) PreferenceUtils.getPreference("fw_paint_enable", Boolean.FALSE)) {
            removePaintView();
        }
        if (graffitiView != null && graffitiAdded) {
            try {
                windowManager.removeViewImmediate(graffitiView);
                graffitiAdded = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the static reference is cleared. Overlays still attached are left as they are.
     */
    public void clearInstance() {
        sInstance = null;
    }

    /**
     * onDismissed comes from the preview's callback, onPreviewShown after the preview attaches,
     * onClose on a drop onto the close target, and onResume when a hidden bubble is tapped.
     */
    public interface CenterListener {
        void onDismissed();

        void onPreviewShown();

        void onClose();

        void onResume();
    }

    /**
     * Notified after the drawing layer is added and after it is closed and removed.
     */
    public interface GraffitiListener {
        void onGraffitiClosed();

        void onGraffitiOpened();
    }
}
