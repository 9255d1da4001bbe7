/*
 * Shows the camera preview as a floating overlay in the window manager. Dragging the body moves
 * the window by offsetting the layout params' x and y. Dragging the scale button resizes the
 * camera view, and a tap without a drag toggles the three control buttons. A main-thread handler
 * hides those buttons three seconds after a touch ends. attachToWindow adds the view, stores
 * "camera_open" and registers a screen-state receiver that removes the overlay on screen off and
 * re-adds it on unlock; closeWindow removes the view and unregisters the receiver.
 */
package com.solvavan.screenshot.recorder.view;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvavan.screenshot.ScreenshotApp;

import app.capture.NotificationRegistry;

import util.AppUtils;
import util.PreferenceUtils;

/**
 * 悬浮摄像头预览窗口。
 *
 * <p>作为 WindowManager 中的浮层显示摄像头画面，支持拖动、缩放和切换摄像头；
 * 控制按钮在操作结束 3 秒后自动隐藏。
 */
public class FloatWindowPreview extends FrameLayout implements View.OnClickListener {

    /**
     * Bound to the main looper, so the hide runnable changes the button views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CameraView cameraView;
    public ImageView closeButton;
    public ImageView switchCameraButton;
    public ImageView scaleButton;

    public WindowManager windowManager;
    public WindowManager.LayoutParams windowLayoutParams;

    /**
     * True only between a successful addView and the matching removeView; attach, update and
     * remove check it so each step runs once per state.
     */
    public boolean attached;
    /**
     * Set once a move passes the touch slop and cleared on ACTION_UP, so lifting the finger after
     * a drag does not also toggle the controls.
     */
    public boolean dragged;

    /**
     * Finger position and window position captured at ACTION_DOWN; each move is applied as an
     * offset from these rather than added up event by event.
     */
    public float downRawX;
    public float downRawY;
    public float startX;
    public float startY;
    public int touchSlop;

    public boolean controlsVisible;

    public OnFloatWindowPreviewListener listener;

    public interface OnFloatWindowPreviewListener {
        void onClosed();
    }

    /**
     * Screen off removes the overlay but leaves this receiver registered, so unlocking re-adds the
     * view with the last stored layout params. Errors from that re-add are swallowed, and screen
     * on does nothing.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (windowManager == null)
                return;
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                try {
                    attachToWindow(windowManager, windowLayoutParams);
                } catch (Exception e) {
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                removeFromWindow(windowManager);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

            }
        }
    };

    public FloatWindowPreview(@NonNull Context context) {
        this(context, null);
    }

    public FloatWindowPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindowPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Reads the window manager and touch slop, inflates the layout into this frame and wires the
     * buttons. The scale button gets a touch listener instead of a click listener, because it
     * needs move events.
     */
    public final void initViews(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        AppUtils.inflateLayout(LayoutRes.layout_float_window_preview,this,true);
        cameraView = findViewById(ViewIds.float_window_preview);
        closeButton = findViewById(ViewIds.float_window_preview_close);
        switchCameraButton = findViewById(ViewIds.float_window_preview_switch_camera);
        scaleButton = findViewById(ViewIds.float_window_preview_scale);
        closeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        // On down it saves the finger position and the camera view's current size and keeps the
        // controls visible. On move past the slop both sides grow by one shared amount. On up it
        // schedules the hide.
        scaleButton.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        cancelHideControls();
                        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();
                        startWidth = layoutParams.width;
                        startHeight = layoutParams.height;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        rawX -= downX;
                        rawY -= downY;
                        if (Math.abs(rawX) > touchSlop || Math.abs(rawY) > touchSlop) {
                            resized = true;
                            // 取两个方向中较大的位移，保持宽高同步缩放
                            rawY = rawX > rawY ? rawX : rawY;
                            ViewGroup.LayoutParams lp = cameraView.getLayoutParams();
                            // Example: a 300x400 view dragged 50 right and 20 down becomes
                            // 350x450; the difference between the sides stays the same, not their
                            // ratio.
                            lp.width = (int) (startWidth + rawY);
                            lp.height = (int) (startHeight + rawY);
                            cameraView.setLayoutParams(lp);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleHideControls();
                        break;
                }

                // Consuming every event keeps the gesture on the button, so it does not also reach
                // the window's drag handling.
                return true;
            }
        });
    }

    /**
     * Camera view size saved at the scale button's ACTION_DOWN; each resize move is measured from
     * it.
     */
    public int startWidth;
    public int startHeight;


    public boolean resized;

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ViewIds.float_window_preview_close) {
            // The window is removed and the receiver unregistered before the notification is shown
            // and the listener told.
            closeWindow(windowManager);
            NotificationRegistry.getInstance().show(65538);
            if (listener != null)
                listener.onClosed();
        } else if (vid == ViewIds.float_window_preview_switch_camera) {
            switchCamera();
        }
    }

    /**
     * Has the same effect as the hide branch of toggleControls. It is posted by
     * scheduleHideControls and removed by cancelHideControls.
     */
    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            closeButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
            scaleButton.setVisibility(View.GONE);
            controlsVisible = false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Reads windowLayoutParams directly, so a touch needs attachToWindow to have
                // stored them first.
                startX = windowLayoutParams.x;
                startY = windowLayoutParams.y;
                // Cancelled on each new touch so the buttons cannot vanish in the middle of a
                // gesture.
                cancelHideControls();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dx = rawX - downRawX;
                float dy = rawY - downRawY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    // Example: down at raw (100,200) with the window at (10,20), then a move to
                    // (130,260), places the window at (40,80).
                    windowLayoutParams.x = (int) (startX + dx);
                    windowLayoutParams.y = (int) (startY + dy);
                    if (windowManager != null && windowLayoutParams != null)
                        windowManager.updateViewLayout(this, windowLayoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    toggleControls();
                }
                // Runs after both taps and drags, so visible controls always hide three seconds
                // after the last touch ends.
                scheduleHideControls();
                dragged = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public final void cancelHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
    }

    public final void scheduleHideControls() {
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    public final void toggleControls() {
        if (controlsVisible) {
            closeButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
            scaleButton.setVisibility(View.GONE);
            controlsVisible = false;
        } else {
            closeButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            scaleButton.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }
    }

    public final void switchCamera() {
       cameraView.switchCamera();
    }

    /**
     * A non-null manager argument replaces the stored one. If the manager or lp is null, the view
     * is not added and attached stays false, yet the receiver is still registered.
     */
    public void attachToWindow(WindowManager windowManager, WindowManager.LayoutParams lp) {
        if (attached)
            return;
        if(this.windowManager!=windowManager&&windowManager!=null)
            this.windowManager=windowManager;
        this.windowLayoutParams = lp;
        if (this.windowManager != null && lp != null) {
            this.windowManager.addView(this, lp);
            // Set to true here and back to false in removeFromWindow, so it follows whether the
            // overlay is on screen.
            PreferenceUtils.putPreference("camera_open",Boolean.TRUE);
            attached = true;
            ScreenshotApp.getInstance().getSessionManager().setCameraEnabled();
        }
        IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // registerReceiver with a flags argument exists from API 26 on; older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(screenReceiver, intentFilter);
        }
    }

    /**
     * Does nothing before the first successful attach. Otherwise it stores lp and pushes it to the
     * window manager.
     */
    public void updateWindowLayout(WindowManager windowManager, WindowManager.LayoutParams lp) {
        if (!attached)
            return;
        if(this.windowManager!=windowManager&&windowManager!=null)
            this.windowManager=windowManager;
        this.windowLayoutParams = lp;
        if (this.windowManager != null && lp != null)
            this.windowManager.updateViewLayout(this, lp);
    }


    public void closeWindow(WindowManager windowManager) {
        removeFromWindow(windowManager);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here, so closing twice is harmless.
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }

    public void setOnFloatWindowPreviewListener(OnFloatWindowPreviewListener listener) {
        this.listener = listener;

    }

    /**
     * A no-op when not attached, which lets the screen-off broadcast and closeWindow both call it
     * without removing the view twice.
     */
    public final void removeFromWindow(WindowManager windowManager) {
        if (!attached)
            return;
        if(this.windowManager!=windowManager&&windowManager!=null)
            this.windowManager=windowManager;
        if (this.windowManager != null)
            this.windowManager.removeView(this);

        PreferenceUtils.putPreference("camera_open",Boolean.FALSE);
        attached = false;

    }

    public boolean isDetached() {
        return !attached;
    }
}
