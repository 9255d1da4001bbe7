/*
 * Drives screen recording and screenshots through one process-wide instance, routing every command
 * (from the helper methods below or from in-app broadcasts via ActionReceiver) into handleIntent,
 * which dispatches on the intent action. The start action checks storage, begins watching display
 * rotation and builds a ScreenRecorderImpl under lock, wiring in the recorder, audio, screenshot
 * and format callbacks. Those callbacks run later and push the static state into the notification
 * and floating window. The stop and exit actions, or a low-storage or timer event, tear the
 * recorder down through releaseRecorder. The screen on/off receiver, the phone listener and the
 * shake listener feed back into the same pause, resume and stop actions. Screenshots are captured
 * by a ScreenShotter that reports to shotCallback, or by the recorder itself through
 * screenshotCallback and messageHandler.
 */
package com.solvavan.screenshot.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.DaemonService;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.activity.MediaResultV2Activity;
import com.solvavan.screenshot.ui.activity.PermissionTipsActivity;
import com.solvavan.screenshot.ui.activity.RecordTroubleActivity;
import com.solvavan.screenshot.ui.activity.ScreenshotCompleteActivity;
import com.solvavan.screenshot.ui.activity.SplashActivity;

import lib.app.recorder.analytics.AnalyticsHelper;
import lib.app.recorder.manager.AudioEncoder;
import lib.app.recorder.manager.FloatWindowManager;
import lib.app.recorder.manager.MediaScanner;
import lib.app.recorder.manager.NotifyManager;
import lib.app.recorder.manager.RecordNotification;
import lib.app.recorder.manager.RecordTracker;
import lib.app.recorder.manager.ScreenshotManager;
import lib.app.recorder.manager.ShakeDetector;
import lib.app.recorder.manager.WindowHelper;
import lib.app.recorder.projection.ProjectionManager;
import lib.app.recorder.rate.RateEvent;
import lib.app.recorder.res.watermark.WatermarkItem;
import lib.app.recorder.shot.ScreenShotter;
import lib.app.recorder.shot.ShotCallback;
import lib.app.recorder.util.Logger;
import lib.app.recorder.util.StorageObserver;
import lib.base.common.DebugLog;
import lib.base.common.util.AppUtil;
import lib.base.common.util.FileUtil;
import lib.base.common.util.ReportUtil;
import lib.base.common.util.SharedPrefs;
import lib.base.common.util.ToastUtil;
import lib.module.config.remote.ConfigUtil;
import lib.module.media.log.LogUtil;
import lib.module.media.record.screen.ScreenRecorder;
import lib.module.media.record.screen.ScreenRecorderImpl;
import lib.module.media.record.screen.live.LiveState;
import lib.module.media.record.screen.overlay.WatermarkInfo;
import lib.module.permission.check.PackageChecker;
import lib.module.permission.request.PermissionHelper;
import lib.module.stats.event.track.EventTracker;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordModule {

    /**
     * Every action and extra name below starts with the package name plus ".service.", so the
     * strings are unique to this app.
     */
    public static final String servicePrefix = AppUtil.getPackageName() + ".service.";
    public static final String initAction = servicePrefix + "ACTION_INIT";
    public static final String screenshotAction = servicePrefix + "ACTION_SCREENSHOT";
    public static final String startAction = servicePrefix + "ACTION_START";
    public static final String pauseAction = servicePrefix + "ACTION_PAUSE";
    public static final String resumeAction = servicePrefix + "ACTION_RESUME";
    public static final String stopAction = servicePrefix + "ACTION_STOP";
    public static final String exitAction = servicePrefix + "ACTION_EXIT";
    public static final String cameraAction = servicePrefix + "ACTION_CAMERA";
    /**
     * Int extra giving the source of a command. handleIntent defaults it to 0 and ActionReceiver
     * defaults it to 1. In the start and stop branches, 0, 1 and 2 map to the DIRECT, NOTIFICATION
     * and EXTERNAL rate events.
     */
    public static final String extraFrom = servicePrefix + "EXTRA_FROM";
    /**
     * OR-ed with the overlay permission check in handleIntent, so a true value makes the floating
     * window get prepared even when that check fails.
     */
    public static final String extraOverlayEnabled = servicePrefix + "EXTRA_OVERLAY_ENABLED";
    /**
     * Read only by the start branch into the live field. A live recording that fails deletes its
     * files in onError and returns before the error report and trouble screen.
     */
    public static final String extraLive = servicePrefix + "EXTRA_LIVE";
    public static final String paintAction = servicePrefix + "ACTION_PAINT";
    public static final String homeAction = servicePrefix + "ACTION_HOME";
    public static final String screenshotWhenRecordingAction = servicePrefix + "ACTION_SCREENSHOT_WHEN_RECORDING";
    public static final String attachTimerAction = servicePrefix + "ACTION_ATTACH_TIMER";

    static {
        String resultCodeExtra = servicePrefix + "EXTRA_RESULT_CODE";
        String orientationChangedAction = servicePrefix + "ACTION_ORIENTATION_CHANGED";
        String orientationValueExtra = servicePrefix + "EXTRA_ORIENTATION_VALUE";
    }

    /**
     * Only recorderCallback moves the static state through START, PAUSE, RESUME and STOP. INIT is
     * just the initial value. RESUME and START both mean recording is running, and the
     * notification and floating window receive whichever was set last.
     */
    public enum RecordState {
        INIT, START, PAUSE, RESUME, STOP
    }

    public static RecordModule instance;
    public Context context;
    /**
     * Set by the init action and cleared only when exit also stops the service, so the floating
     * window is shown once per session rather than on every init.
     */
    public boolean initialized;
    /**
     * Overwritten by every handleIntent call, whatever its action, so callbacks see the source of
     * the latest command. For example, a ringing call pauses with from 1 and changes it from 0 to
     * 1, which disables the timer check in onStart(long).
     */
    public int launchFrom;
    public ActionReceiver actionReceiver;
    public SensorManager sensorManager;
    /**
     * Last display rotation seen, 0 to 3 as returned by Display.getRotation. The sensor listener
     * compares against it to detect turns.
     */
    public int rotation;
    /**
     * Source of the start command alone. It is kept for Logger.logRecord in onStop because
     * launchFrom may since have been overwritten by pause, resume or other commands.
     */
    public int recordSource;
    public Handler mainHandler;
    public BroadcastReceiver screenReceiver;
    public StorageObserver storageObserver;
    public boolean live;
    /**
     * True only when the screen-off branch itself paused the recording. Screen-on then resumes
     * only recordings it paused, and leaves a user pause alone.
     */
    public boolean screenOffHandled;

    /**
     * Builds the instance from the application context, so the singleton never holds the caller's
     * activity.
     */
    public static RecordModule getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordModule.class) {
                if (instance == null) {
                    instance = new RecordModule(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The receiver listens only for home, paint, pause, resume, stop and exit. Start, init,
     * screenshot and camera are reachable only through direct calls. Field initializers such as
     * phoneStateListener run before this body, so that listener is already set despite being
     * declared further down.
     */
    public RecordModule(Context context) {
        this.context = context;
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(homeAction);
        intentFilter.addAction(paintAction);
        intentFilter.addAction(pauseAction);
        intentFilter.addAction(resumeAction);
        intentFilter.addAction(stopAction);
        intentFilter.addAction(exitAction);
        ContextCompat.registerReceiver(context, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mainHandler = new Handler(Looper.getMainLooper());
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        TelephonyManager telephonyManager;
        // Any exception from looking up telephony or registering the call-state listener is
        // swallowed, so construction still completes; the module then just lacks the pause on
        // incoming calls.
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Created once and reused across recordings. Screen-on resumes by calling resumeRecorder
     * directly, while screen-off goes through pause() or stop(), which run the full handleIntent
     * branches.
     */
    public final void createScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                        // Resumes only when the "k_prwso" preference is true and this receiver did
                        // the pausing, then clears the flag so a second screen-on does nothing.
                        if (!SharedPrefs.get("k_prwso", false) || !screenOffHandled) {
                            return;
                        }
                        resumeRecorder();
                        screenOffHandled = false;
                    } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                        // Screen-off order: no recording means nothing to do; with "k_prwso" false
                        // the whole recording stops; an already paused recording is left as is
                        // with the flag still false, so the next screen-on will not resume it.
                        if (!recording) {
                            return;
                        } else if (!SharedPrefs.get("k_prwso", false)) {
                            stop();
                            return;
                        }
                        if (paused) {
                            return;
                        }
                        pause();
                        screenOffHandled = true;
                    }
                }
            };
        }
    }

    /**
     * Called on each start. The flag is reset so a stale value from an earlier recording cannot
     * trigger a resume, and the reused receiver is registered with priority 1000.
     */
    public final void registerScreenReceiver() {
        screenOffHandled = false;
        createScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.setPriority(1000);
        context.registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Runs synchronously on the caller's thread. The helper methods call it directly, and
     * ActionReceiver calls it from its onReceive. A null intent gives a null action and from 0,
     * and lands in the stop branch.
     */
    public void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        int from = intent != null ? intent.getIntExtra(RecordModule.extraFrom, 0) : 0;
        boolean needOverlay = (intent != null && intent.getBooleanExtra(RecordModule.extraOverlayEnabled, false)) ||
                PackageChecker.getInstance().hasOverlayPermission(ToastUtil.getContext());
        launchFrom = from;
        // Every action except exit and home prepares the floating window first when the overlay is
        // possible, so the branches below can use it.
        if (!exitAction.equals(action) && !homeAction.equals(action) && needOverlay) {
            FloatWindowManager.getInstance().prepare(context);
        }
        if (initAction.equals(action)) {
            if (ToastUtil.appContext == null) {
                ToastUtil.appContext = context;
            }
            // The window is shown only on the first init while overlay is possible; repeated inits
            // just keep initialized true.
            if (needOverlay && !initialized) {
                FloatWindowManager.getInstance().showWindow();
                saveRecordState();
            }
            initialized = true;
        } else if (startAction.equals(action)) {
            // Intent is non-null here because a null intent has a null action, which the stop
            // branch takes.
            live = intent.getBooleanExtra(extraLive, false);
            recordSource = from;
            // From the notification, the status bar is collapsed and any stored stop timer is
            // cleared to 0, which onStart(long) reads as no timer.
            if (from == 1) {
                ToastUtil.collapseStatusBar();
                SharedPrefs.put("timer_stop_time", 0L);
            }

            // Low-space threshold is 100 MiB, that is 100 * 1024 * 1024 = 104,857,600 bytes. When
            // the observer fires, it tears down the recorder, sensor listener and screen receiver
            // directly, without running the stop branch.
            storageObserver = new StorageObserver(ScreenshotApp.getStorageDir(),
                    100L * 1024 * 1024, new StorageObserver.Listener() {
                @Override
                public void onLow(long availableBytes) {
                    ToastUtil.show(R.string.storage_space_low);
                    releaseRecorder(); // 空间不够需要停止录屏
                    sensorManager.unregisterListener(sensorListener);
                    unregisterScreenReceiver();
                }
            });
            // If space is already low, the method returns before any sensor, recorder or receiver
            // is set up. The observer stays assigned but is never started. The window is hidden
            // unless "shake_end" keeps it.
            if (storageObserver.isLow()) {
                ToastUtil.show(R.string.storage_space_low);
                if (Logger.isOverlayEnabled() && !SharedPrefs.get("shake_end", false)) {
                    FloatWindowManager.getInstance().hideWindow();
                }
                return;
            }

            // The rotation listener is registered only when the stored orientation for the current
            // mode is 0 (follow the device). The current rotation is snapshotted first, so the
            // first sensor event compares against the real starting orientation.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            String key = LiveState.getInstance().isLiving() ? "live_video_orientation" : "rotation";
            int orientation = SharedPrefs.get(key, 0);
            if (orientation == 0) {
                rotation = getDisplayRotation();
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
            storageObserver.startWatching();

            if (Logger.isOverlayEnabled() && SharedPrefs.get("l_s_d_i", 0) > 0) {
                FloatWindowManager.getInstance().onRecordingStarted();
            }

            AnalyticsHelper.update(context, AnalyticsHelper.STATE_STARTED);
            if (from == 1) {
                ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.START_NOTIFICATION);
            } else if (from == 0) {
                ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.START_DIRECT);
            } else if (from == 2) {
                ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.START_EXTERNAL);
            }
            // Order matters: the recorder is set up before the screen receiver, so a screen-off
            // right away finds recording already true. The start time saved next is read by onStop
            // for Logger.logRecord.
            setupRecorder(intent);
            registerScreenReceiver();
            SharedPrefs.put("record_start_time", System.currentTimeMillis());
            ScreenshotApp.getInstance().getRateManager().onRecordStart(from);
        } else if (stopAction.equals(action) || TextUtils.isEmpty(action)) {
            SharedPrefs.put("timer_stop_time", 0L);
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            // Uses the same key choice as the start branch, so it unregisters exactly when the
            // start branch registered the listener.
            String key = LiveState.getInstance().isLiving() ? "live_video_orientation" : "rotation";
            int orientation = SharedPrefs.get(key, 0);
            if (orientation == 0) {
                sensorManager.unregisterListener(sensorListener);
            }
            if (from == 1) {
                ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.STOP_NOTIFICATION);
            } else if (from == 0) {
                ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.STOP_DIRECT);
            } else if (from == 2) {
                ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.STOP_EXTERNAL);
            }
            releaseRecorder();

            AnalyticsHelper.update(context, AnalyticsHelper.STATE_STOPPED);

            unregisterScreenReceiver();
            updateNotificationState();
            ShakeDetector.getInstance().stop();
            // Stopped and dropped so the next start builds a fresh observer.
            if (storageObserver != null) {
                storageObserver.stopWatching();
                storageObserver = null;
            }
        } else if (pauseAction.equals(action)) {
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            pauseRecorder();
        } else if (resumeAction.equals(action)) {
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            resumeRecorder();
        } else if (screenshotAction.equals(action)) {
            // Called only for its side effect of creating the ScreenshotManager instance before
            // the capture.
            ScreenshotManager.getInstance();
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            ScreenshotApp.getInstance().getRateManager().onScreenshot(from);
            if (Logger.isOverlayEnabled() && from != 0) {
                FloatWindowManager.getInstance().setState(6);
            }
            // From the notification, capture waits 600 ms after the status-bar collapse request;
            // other sources wait 200 ms.
            takeScreenshot(intent, from == 1 ? 600 : 200);
        } else if (attachTimerAction.equals(action)) {
            FloatWindowManager.getInstance().attachTimer(context, from);
        } else if (exitAction.equals(action)) {
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            // Exit always releases the recorder and watchers and clears recording, even without a
            // running recording.
            releaseRecorder();
            ShakeDetector.getInstance().stop();
            if (storageObserver != null) {
                storageObserver.stopWatching();
                storageObserver = null;
            }
            recording = false;
            if (Logger.isOverlayEnabled() && from != 0) {
                FloatWindowManager.getInstance().onExit();
            }
            // The service is torn down when the exit came from the notification or "k_rwcfw" is
            // false (it defaults to true). The floating window and notification are released
            // first. Then DaemonService is stopped, startDaemon is called, and the app exits.
            boolean needStopService = from == 1 || !SharedPrefs.get("k_rwcfw", true);
            if (needStopService) {
                initialized = false;
                FloatWindowManager.getInstance().release();
                NotifyManager.getInstance().stop(context);
                DaemonService.running = false;
                Intent daemonIntent = new Intent(context, DaemonService.class);
                context.stopService(daemonIntent);
                DaemonService.startDaemon(context);
                ScreenshotApp.getInstance().exit();
            }
            afterExit();
        } else if (cameraAction.equals(action)) {
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            if (Logger.isOverlayEnabled() && from != 0) {
                FloatWindowManager.getInstance().setState(5);
            }
            // The camera is toggled only when "can_open_camera" is true, but the window state is
            // saved either way.
            if (SharedPrefs.get("can_open_camera", false)) {
                if (Logger.isOverlayEnabled()) {
                    FloatWindowManager.getInstance().toggleCamera(context);
                }
                updateNotificationState();
            }
            saveRecordState();
        } else if (paintAction.equals(action)) {
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            if (Logger.isOverlayEnabled()) {
                FloatWindowManager.getInstance().showPaint(context);
            }
            saveRecordState();
        } else if (screenshotWhenRecordingAction.equals(action)) {
            // Unlike the plain screenshot action, there is no status-bar collapse and no rate
            // event, and the capture is immediate unless it came from the notification (600 ms).
            takeScreenshot(intent, from == 1 ? 600 : 0);
        } else if (homeAction.equals(action)) {
            if (from == 1) {
                ToastUtil.collapseStatusBar();
            }
            boolean splash;
            // The splash is opened unless the user is premium and "k_a_e" is false; that
            // preference defaults to true. The launch uses ToastUtil's context rather than the
            // module's field.
            splash = !ConfigUtil.isPremium(ScreenshotApp.getInstance()) || SharedPrefs.get("k_a_e", true);
            Context context = ToastUtil.getContext();
            if (splash) {
                SplashActivity.start(context, true, true);

            } else {
                HomeActivity.start(context, true, true);
            }
        }
    }

    public final void afterExit() {

    }

    /**
     * Runs only while no recorder exists, so a repeated start during recording is ignored. Holding
     * lock keeps pause, resume and release from seeing a half-built recorder.
     */
    public final void setupRecorder(Intent intent) {
        synchronized (lock) {
            if (recorder == null) {
                MediaProjection projection = ProjectionManager.getInstance(context).getProjection();
                // Without a media projection nothing is recorded: recording stays false and
                // analytics records a failure.
                if (projection == null) {
                    FloatWindowManager.active = false;
                    AnalyticsHelper.update(context, AnalyticsHelper.STATE_FAILED);
                    return;
                }
                // Entries 0 and 1 are the stored width and height, and entry 3 is the input to the
                // frame-rate lookup.
                int[] options = Logger.getVideoOptions();
                int bitRate = Logger.getBitRate();
                int frameRate = Logger.getFrameRate(options[3]);
                // This reads the "rotation" key whatever the live state, unlike handleIntent's
                // choice of key.
                int orientation = SharedPrefs.get("rotation", 0);

                int width = options[0], height = options[1];
                // Orientation 1 forces portrait and 2 forces landscape; 0 keeps the stored order.
                // For example, options 1920 by 1080 with orientation 1 give width 1080 and height
                // 1920.
                if (orientation == 1) {
                    width = Math.min(options[0], options[1]);
                    height = Math.max(options[0], options[1]);
                } else if (orientation == 2) {
                    width = Math.max(options[0], options[1]);
                    height = Math.min(options[0], options[1]);
                }
                recorder = new ScreenRecorderImpl(context, mainHandler, SharedPrefs.get("live_save", true));

                int rotation = getDisplayRotation();
                String path = ScreenshotApp.newVideoPath();
                recorder.setOutputPath(path);
                // setSize returns the ScreenRecorder that the remaining setters are called on. The
                // recorder is configured fully before start(projection) below.
                ScreenRecorder builder = recorder.setSize(width, height);
                builder.setBitRate(bitRate);
                builder.setFrameRate(frameRate);
                builder.setIFrameInterval(1);
                builder.setAudioEnabled(Logger.canRecordAudio() && SharedPrefs.get("can_record_audio", true));
                builder.setRemoteSubmix(SharedPrefs.get("can_remote_submix", false));
                builder.setAudioSampleRate(audioSampleRate);
                builder.setAudioChannels(audioChannels);
                builder.setAudioBitRate(audioBitRate);
                builder.setRecordCallback(recorderCallback);
                builder.setScreenshotCallback(screenshotCallback);
                builder.setFormatCallback(formatCallback);
                builder.setRotation(rotation);

                // The audio callback is attached for premium users or while the "k_rtvc_rec_c"
                // trial count is positive. Whenever that count is positive, it drops by one per
                // recording, for example 3 to 2, regardless of premium.
                int count = SharedPrefs.get("k_rtvc_rec_c", 0);
                boolean canUseAudio = ConfigUtil.isPremium(ScreenshotApp.getInstance());
                if (canUseAudio || count > 0) {
                    recorder.setAudioCallback(audioCallback);
                    if (count > 0) {
                        AudioEncoder.onTrialUsed();
                        SharedPrefs.put("k_rtvc_rec_c", count - 1);
                    }
                }

                // Window mode 5 disables watermarks. Mode 6 allows them for non-premium users only
                // while the "k_awm_rec_c" trial count is positive. Every other mode allows them.
                int winMode = WindowHelper.getMode();
                boolean canWindowOverlay = winMode != 5;
                if (winMode == 6 && !canUseAudio) {
                    count = SharedPrefs.get("k_awm_rec_c", 0);
                    canWindowOverlay = count > 0;
                }
                if (canWindowOverlay) {
                    ArrayList<WatermarkItem> list = WindowHelper.getWatermarks();
                    if (list != null) {
                        // 水印中心点：当前方向及旋转 90° 后的方向
                        for (WatermarkItem w : list) {
                            WatermarkInfo info = new WatermarkInfo<>();
                            info.content = w.getContent();
                            info.width = w.getWidth();
                            info.height = w.getHeight();
                            info.timeRange = new Pair<>(0L, Long.MAX_VALUE);
                            // Centers are measured back from the bottom-right corner. For example,
                            // width 1080, a 200-wide mark and offset 40 give centerX 1080 - 100 -
                            // 40 = 940. The rotated pair swaps width and height and uses the next
                            // rotation, (3 + 1) % 4 = 0.
                            info.centerX = width - w.getWidth() / 2f - w.getOffsetX(rotation);
                            info.centerY = height - w.getHeight() / 2f - w.getOffsetY(rotation);
                            info.rotatedCenterX = height - w.getWidth() / 2f - w.getOffsetX((rotation + 1) % 4);
                            info.rotatedCenterY = width - w.getHeight() / 2f - w.getOffsetY((rotation + 1) % 4);
                            recorder.addWatermark(info);
                        }
                    }
                    // The watermark trial is consumed only after the marks were added and only in
                    // mode 6 without premium, one per recording.
                    if (winMode == 6 && !canUseAudio && count > 0) {
                        SharedPrefs.put("k_awm_rec_c", count - 1);
                        WindowHelper.onTrialUsed();
                    }
                }
                // The flags are set only after start returns, and still under lock. A screenshot
                // or screen-off arriving in between sees recording false.
                recorder.start(projection);
                RecordTracker.getInstance().start(path);
                recording = true;
                paused = false;
                if (ConfigUtil.isEventEnabled(ScreenshotApp.getInstance())) {
                    EventTracker.track("srl_rec_complete", context);
                }
            }
        }
    }

    /**
     * Guards creation, pause, resume and release of recorder. The sensor listener reads recorder
     * without it.
     */
    public final Object lock = new Object();
    public ScreenRecorder recorder;

    /**
     * Does nothing without a recorder. The paused flag changes at once, while the static state
     * changes only when the recorder calls onPause.
     */
    public final void pauseRecorder() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.pause();
                paused = true;
            }
        }
    }

    public final void resumeRecorder() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.resume();
                paused = false;
            }
        }
    }

    /**
     * The single encoder field is created in onAudioStart, and onAudioData and onAudioStop use it,
     * so they depend on onAudioStart having run first. Bytes per sample are 16 / 8 = 2.
     */
    public ScreenRecorder.AudioCallback audioCallback = new ScreenRecorder.AudioCallback() {
        AudioEncoder encoder;

        @Override
        public void onAudioStart() {
            encoder = new AudioEncoder();
            encoder.init(0, audioChannels, audioSampleRate, audioBitsPerSample / 8);
        }

        @Override
        public ByteBuffer onAudioData(ByteBuffer in, int audioSize) {
            return encoder.encode(in, audioSize);
        }

        @Override
        public void onAudioStop() {
            encoder.release();
        }
    };

    public ScreenRecorder.RecorderCallback recorderCallback = new ScreenRecorder.RecorderCallback() {

        @Override
        public void onStart(ScreenRecorder recorder) {
            // With shake-to-end on, the detector is armed and the window stays; otherwise the
            // window state is saved and the window hidden once recording begins.
            state = RecordState.START;
            updateNotificationState();
            if (SharedPrefs.get("shake_end", false)) {
                ShakeDetector shake = ShakeDetector.getInstance();
                shake.setListener(new ShakeDetector.Listener() {
                    @Override
                    public void onStart() {
                        if (Logger.isOverlayEnabled()) {
                            FloatWindowManager.getInstance().showShakeTip(context);
                            FloatWindowManager.getInstance().collapse();
                        }
                    }

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onShake() {
                        // A shake goes through stop(), so the full stop branch runs, including
                        // rate events and notification update.
                        stop();
                    }

                    @Override
                    public void onStop() {

                    }
                });
                shake.start();
            } else {
                if (Logger.isOverlayEnabled()) {
                    saveRecordState();
                    FloatWindowManager.getInstance().hideWindow();
                }
            }
        }

        @Override
        public void onStart(long ts) {
            // The recorder reports its running time here, and the floating timer is updated from
            // it.
            long elapsed = ts / 1000L;
            FloatWindowManager.getInstance().setRecordTime(elapsed);
            // The timer is honoured only when the latest command came from source 0.
            if (launchFrom == 0) {
                long stopSeconds = SharedPrefs.get("timer_stop_time", 0L);
                // elapsed is ts / 1000 and is compared with seconds * 1000, so both sides are in
                // the same unit. A timer of 30 stops the recording once elapsed reaches 30000. A
                // stored value of 0 means no timer.
                if (stopSeconds > 0 && elapsed >= stopSeconds * 1000) {
                    // Teardown is direct rather than through stop(), so the stop branch's rate
                    // event and analytics update are not sent. The sensor listener is removed
                    // whatever the stored orientation.
                    releaseRecorder();
                    sensorManager.unregisterListener(sensorListener);
                    unregisterScreenReceiver();
                }
            }
        }

        @Override
        public void onPause(ScreenRecorder recorder) {
            // The state is set before the window and notification are refreshed, so both show
            // PAUSE. The window state changes only when the command came from a non-zero source.
            state = RecordState.PAUSE;
            if (Logger.isOverlayEnabled()) {
                saveRecordState();
                if (launchFrom != 0) {
                    FloatWindowManager.getInstance().setState(1);
                }
            }
            updateNotificationState();
        }

        @Override
        public void onResume(ScreenRecorder recorder) {
            state = RecordState.RESUME;
            if (Logger.isOverlayEnabled()) {
                saveRecordState();
                if (launchFrom != 0) {
                    FloatWindowManager.getInstance().setState(2);
                }
            }
            updateNotificationState();
        }

        @Override
        public void onFileCreated(ScreenRecorder recorder, int index, String path) {
            // Segment 0 is not scanned here; each later segment file is scanned as soon as it is
            // created.
            if (index > 0) {
                MediaScanner.getInstance().scanSegment(path, false, false);
            }
        }

        @Override
        public void onStop(ScreenRecorder recorder, boolean valid) {
            // The projection is released first. Any screenshot after this needs a new projection.
            ProjectionManager.getInstance(ScreenshotApp.getInstance()).release();
            state = RecordState.STOP;
            if (SharedPrefs.get("audio_record", 0) == 2) {
                SharedPrefs.put("audio_record", 0);
            }
            String path = recorder.getPath();
            // Only a valid recording has the .pps, .sps and .adts side files written by
            // formatCallback deleted. It is scanned and logged only if its file exists.
            if (valid) {
                FileUtil.delete(path + ".pps");
                FileUtil.delete(path + ".sps");
                FileUtil.delete(path + ".adts");
                RecordTracker.getInstance().finish();
            }
            if (valid && !TextUtils.isEmpty(path) && new File(path).exists()) {
                MediaScanner.getInstance().scanVideo(path, false);
                Logger.logRecord(SharedPrefs.get("record_start_time", 0L),
                        System.currentTimeMillis(), recordSource);
                FileUtil.scan(path);
            }
            ShakeDetector.getInstance().stop();
            if (storageObserver != null) {
                storageObserver.stopWatching();
                storageObserver = null;
            }
            if (Logger.isOverlayEnabled()) {
                saveRecordState();
                FloatWindowManager manager = FloatWindowManager.getInstance();
                // Copied to a local before the window calls, so the check below uses the value
                // seen at stop time.
                int launchFrom = RecordModule.this.launchFrom;
                manager.resetTimer();
                manager.hideWindow();

                if (launchFrom != 0) {
                    manager.setState(3);
                }
                if (Logger.isOverlayEnabled()) {
                    FloatWindowManager.getInstance().onRecordStopped();
                }
            }
            updateNotificationState();
        }

        @Override
        public void onError(ScreenRecorder recorder, Exception e) {
            // On error, the video and its side files are deleted before anything else, including
            // for live recordings.
            ProjectionManager.getInstance(ScreenshotApp.getInstance()).release();
            String path = recorder.getPath();
            FileUtil.delete(path);
            FileUtil.delete(path + ".pps");
            FileUtil.delete(path + ".sps");
            FileUtil.delete(path + ".adts");

            if (live) {
                return;
            }

            // Adds the mode to the shared report data: 1 is "advanced", 2 is "basic", anything
            // else "unknown". The default is 1 when unset.
            int mode = SharedPrefs.get("record_mode", 1);
            LogUtil.error("RecModule", e, "error on mode, %d", mode);
            JSONObject json = ReportUtil.getExtraData();
            if (json != null) {
                String modeName = "unknown";
                if (mode == 1) {
                    modeName = "advanced";
                } else if (mode == 2) {
                    modeName = "basic";
                }
                try {
                    json.put("record_mode", modeName);
                } catch (JSONException ignore) {
                }
            }

            // The state change, window update and trouble screen are posted to mainHandler, so
            // they run on the main thread whatever thread reported the error.
            mainHandler.post(() -> {
                state = RecordState.STOP;
                if (Logger.isOverlayEnabled()) {
                    saveRecordState();
                    FloatWindowManager.getInstance().hideWindow();
                }
                RecordTroubleActivity.start(context);
            });
        }
    };

    /**
     * Audio settings are read when setupRecorder configures the recorder and when onAudioStart
     * builds the encoder: 44,100 Hz, 128,000 bps, two channels, 16 bits per sample.
     */
    public int audioSampleRate = 44100;
    public int audioBitRate = 128 * 1000;
    public int audioChannels = 2;
    public int audioBitsPerSample = 16;

    public ScreenRecorder.ScreenshotCallback screenshotCallback = new ScreenRecorder.ScreenshotCallback() {

        // The bitmap is saved on the thread that delivers it. Only the result is handed to
        // messageHandler: message 0 carries the saved path, message 1 signals failure.
        @Override
        public void onScreenshot(int index, Bitmap bitmap) {
            String path = ScreenshotApp.newScreenshotPath();
            Message message;
            if (Logger.saveBitmap(bitmap, path)) {
                message = messageHandler.obtainMessage(0, path);
            } else {
                message = messageHandler.obtainMessage(1);
            }
            message.sendToTarget();
        }
    };

    public ScreenRecorder.FormatCallback formatCallback = new ScreenRecorder.FormatCallback() {

        @Override
        public void onFormatChanged(ScreenRecorder recorder, MediaFormat format) {
            // Saves codec-specific data next to the output file. Audio csd-0 goes to ".adts",
            // video csd-0 to ".sps" and csd-1 to ".pps". Video is written only when both buffers
            // are present.
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                return;
            }
            String path = recorder.getPath();
            if (mime.startsWith("audio/")) {
                byte[] adts = csdBytes(format.getByteBuffer("csd-0"));
                if (adts != null) {
                    FileUtil.write(new File(path + ".adts"), false, adts);
                }
            } else if (mime.startsWith("video/")) {
                byte[] sps = csdBytes(format.getByteBuffer("csd-0"));
                byte[] pps = csdBytes(format.getByteBuffer("csd-1"));
                if (sps != null && pps != null) {
                    FileUtil.write(new File(path + ".sps"), false, sps);
                    FileUtil.write(new File(path + ".pps"), false, pps);
                }
            }
        }

        // Copies the bytes from position to limit and restores the position with mark/reset, so
        // the format's buffer is left unread. A null buffer gives an empty array. The Buffer casts
        // call mark and reset as declared on Buffer rather than on ByteBuffer.
        public final byte[] csdBytes(ByteBuffer buf) {
            if (buf == null) {
                return new byte[0];
            }
            ((Buffer) buf).mark();
            byte[] bytes = new byte[buf.limit() - buf.position()];
            buf.get(bytes);
            ((Buffer) buf).reset();
            return bytes;
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs RecordModule.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onRecordingFinished((String) msg.obj, true);
                    break;
                case 1:
                    onScreenshotFailed();
                    break;
            }
        }
    };

    /**
     * The projection is released only when no recording is running, because the recorder still
     * captures through it. While recording, valid is false, so the window is restored instead of
     * opening the result screen.
     */
    public ShotCallback shotCallback = new ShotCallback() {
        @Override
        public void onShot(String path) {
            if (!recording) {
                ProjectionManager.getInstance(ScreenshotApp.getInstance()).release();
            }
            if (ConfigUtil.isEventEnabled(ScreenshotApp.getInstance())) {
                EventTracker.track("srl_shot_complete", context);
            }
            onRecordingFinished(path, !recording);
        }

        @Override
        public void onError(String path) {
            if (!recording) {
                ProjectionManager.getInstance(ScreenshotApp.getInstance()).release();
            }
            onScreenshotFailed();
        }
    };

    /**
     * The toast is shown on the caller's thread, but the window changes are posted to the main
     * thread. The window is hidden unless shake-to-end keeps it, then restored and refreshed.
     */
    public final void onScreenshotFailed() {
        ToastUtil.show(R.string.screenshot_failed);
        mainHandler.post(() -> {
            if (Logger.isOverlayEnabled()) {
                if (!SharedPrefs.get("shake_end", false)) {
                    FloatWindowManager.getInstance().hideWindow();
                }
                FloatWindowManager.getInstance().restoreWindow();
                FloatWindowManager.getInstance().refreshWindow();
            }
        });
    }

    /**
     * Every path is added to ScreenshotManager and scanned. A valid shot first closes a
     * MediaResultV2Activity on top before opening the completion screen; otherwise the floating
     * window is restored as in onScreenshotFailed.
     */
    public final void onRecordingFinished(String path, boolean valid) {
        ScreenshotManager.getInstance().addScreenshot(path, false);
        if (valid) {
            Activity topActivity = ScreenshotApp.getInstance().getTopActivity();
            if (topActivity instanceof MediaResultV2Activity) {
                topActivity.finish();
            }
            ScreenshotCompleteActivity.start(context, path, true);
            FloatWindowManager.getInstance().onScreenshotSaved();
        } else {
            mainHandler.post(() -> {
                if (Logger.isOverlayEnabled()) {
                    if (!SharedPrefs.get("shake_end", false)) {
                        FloatWindowManager.getInstance().hideWindow();
                    }
                    FloatWindowManager.getInstance().restoreWindow();
                    FloatWindowManager.getInstance().refreshWindow();
                }
            });
        }
        FileUtil.scan(path);
    }

    /**
     * Returns 0 to 3, or 0 when no window manager is available.
     */
    public int getDisplayRotation() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager != null ? manager.getDefaultDisplay().getRotation() : 0;
    }

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer events serve only as a trigger to re-read the display rotation.
            // Nothing happens until the rotation differs and a recorder exists.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                int rotation = getDisplayRotation();
                if (RecordModule.this.rotation != rotation && recorder != null) {
                    // Each watermark's current and rotated centers are swapped on a quarter turn
                    // and kept on a half turn. For example, 0 to 1 (difference 1) and 3 to 0
                    // (difference 3) swap, while 0 to 2 (difference 2) does not.
                    if (Math.abs(rotation - RecordModule.this.rotation) != 2) {
                        for (WatermarkInfo point : recorder.getWatermarks()) {
                            LogUtil.info("RecModule", "change center point [%f,%f] to [%f,%f]",
                                    point.centerX, point.centerY, point.rotatedCenterX, point.rotatedCenterY);
                            float t = point.centerX;
                            point.centerX = point.rotatedCenterX;
                            point.rotatedCenterX = t;
                            t = point.centerY;
                            point.centerY = point.rotatedCenterY;
                            point.rotatedCenterY = t;
                        }
                    }
                    RecordModule.this.rotation = rotation;
                    recorder.setRotation(rotation);
                    DebugLog.log(" => onSensorChanged: %d", rotation);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Only a ringing call during an active, unpaused recording pauses it, using source 1,
            // which also collapses the status bar and sets launchFrom to 1. Nothing resumes it
            // when the call ends.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (recording && !paused) {
                    // 来电时暂停录屏
                    pauseFrom(1);
                }
            }
        }
    };

    // -------------------------------- 录屏Action ----------------------------

    public void init() {
        initWithOverlay(false);
    }

    /**
     * These helpers build an action intent and run handleIntent synchronously on the calling
     * thread, with no broadcast sent. Without an extra, from is 0.
     */
    public void initWithOverlay(boolean hasOverlay) {
        sendActionWithExtras(initAction, new Intent().putExtra(extraOverlayEnabled, hasOverlay));
    }

    public void stop() {
        sendAction(stopAction);
    }

    public void paint() {
        sendAction(paintAction);
    }

    /**
     * Starts with source 0, the only source for which the stop timer in onStart(long) applies.
     */
    public void start() {
        startFrom(0);
    }

    public void pause() {
        sendAction(pauseAction);
    }

    public void resume() {
        sendAction(resumeAction);
    }

    public void screenshot(int from) {
        sendActionWithExtras(screenshotAction, new Intent().putExtra(extraFrom, from));
    }

    public void pauseFrom(int from) {
        sendActionWithExtras(pauseAction, new Intent().putExtra(extraFrom, from));
    }

    public void startFrom(int from) {
        sendActionWithExtras(startAction, new Intent().putExtra(extraFrom, from));
    }

    public void openCamera(Intent intent) {
        sendActionWithExtras(cameraAction, intent);
    }

    /**
     * With source 0, the service is stopped only when "k_rwcfw" is false.
     */
    public void exit() {
        exitFrom(0);
    }

    public void exitFrom(int from) {
        sendActionWithExtras(exitAction, new Intent().putExtra(extraFrom, from));
    }

    public void attachTimer(int from) {
        sendActionWithExtras(attachTimerAction, new Intent().putExtra(extraFrom, from));
    }

    public void sendAction(String action) {
        sendActionWithExtras(action, null);
    }

    /**
     * Only the extras of the given intent are copied; its action is replaced by the given one, and
     * a null intent adds no extras.
     */
    public void sendActionWithExtras(String action, Intent intent) {
        Intent actionIntent = new Intent();
        actionIntent.setAction(action);
        if (intent != null) {
            actionIntent.putExtras(intent);
        }
        handleIntent(actionIntent);
    }

    /**
     * True from a successful recorder start until releaseRecorder or exit. The screen receiver,
     * phone listener and shotCallback read it.
     */
    public boolean recording;
    public boolean paused = false;
    /**
     * Static and volatile, so the value written by recorder callbacks is seen by any thread that
     * later reads it for the notification and window.
     */
    public static volatile RecordState state = RecordState.INIT;

    public static class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts default to source 1, unlike direct calls, which default to 0.
            int from = intent.getIntExtra(extraFrom, 1);
            String action = intent.getAction();
            // Paint without overlay permission shows a tips screen, and only a granted request
            // re-dispatches the original intent. A refusal drops the command.
            if (paintAction.equals(action) && !PackageChecker.getInstance().hasOverlayPermission(context)) {
                ToastUtil.collapseStatusBar();
                PermissionTipsActivity.start(context, context.getString(R.string.float_window_tips_message), () -> {
                    PermissionHelper helper = PermissionHelper.with(context);
                    helper.overlay().request(granted -> {
                        if (granted) {
                            RecordModule.getInstance(context).handleIntent(intent);
                        }
                    });
                });
            } else {
                if (stopAction.equals(action) && from == 1) {
                    ScreenshotApp.getInstance().getRateManager().onEvent(RateEvent.STOP_NOTIFICATION_CLICK);

                }
                RecordModule.getInstance(context).handleIntent(intent);
            }
        }
    }

    /**
     * The record notification state is updated only when the entry exists and holds a
     * RecordNotification, but the update call runs either way.
     */
    public final void updateNotificationState() {
        // 录屏通知
        NotifyManager.Entry entry = NotifyManager.getInstance().get(65538);
        if (entry != null) {
            if (entry.content instanceof RecordNotification) {
                ((RecordNotification) entry.content).setState(state);
            }
        }
        NotifyManager.getInstance().update(65538);
    }

    /**
     * Pushes the static state to the floating window, refreshes its views and collapses it.
     */
    public final void saveRecordState() {
        FloatWindowManager.getInstance().setRecordState(state);
        FloatWindowManager.getInstance().updateViews();
        FloatWindowManager.getInstance().setExpanded(false);
    }

    /**
     * Does nothing when no recorder exists, so later calls from the timer, low storage, stop and
     * exit have no effect. It also clears recording, paused and the window's active flag.
     */
    public final void releaseRecorder() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
                recording = false;
                paused = false;
                FloatWindowManager.active = false;
            }
        }
    }

    /**
     * The receiver object is kept for reuse. Failures are ignored because this runs even when the
     * receiver was never registered or was already removed.
     */
    public final void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception ignore) {
            }
        }
    }

    public final void takeScreenshot(Intent intent, long delay) {
        // The real screen size is used when available, otherwise the metrics size. The density
        // always comes from the metrics.
        DisplayMetrics metrics = ToastUtil.getDisplayMetrics();
        Point point = ToastUtil.getRealSize();
        int height, width;
        if (point == null) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            width = point.x;
            height = point.y;
        }
        MediaProjection projection = ProjectionManager.getInstance(context).getProjection();
        // Without a projection, the method returns with no callback, so neither shotCallback
        // method runs and no failure toast appears.
        if (projection == null) {
            FloatWindowManager.active = false;
            return;
        }
        ScreenShotter shotter = new ScreenShotter(projection, "screen-shot",
                width, height, metrics.densityDpi);
        shotter.setCallback(shotCallback);
        // Each capture gets a new screenshot path. The capture itself is posted to the main thread
        // after the given delay in milliseconds.
        shotter.setPath(ScreenshotApp.newScreenshotPath());
        mainHandler.postDelayed(shotter::capture, delay);
    }

}
