/*
 * Runs the app's screen recording and screenshot service: static helpers package an action and
 * extras into an intent, and onStartCommand dispatches on that action to start, pause, resume,
 * stop or exit a recording, take a screenshot, or open the camera, paint or home screens.
 * Recording state lives in static fields (recorder, isRecording, paused, recState), and the shared
 * lock guards every change to the recorder. Recorder callbacks in recorderListener update recState
 * and then refresh the float window and the ongoing notification. Screen-off, phone-call,
 * orientation, shake and low-storage listeners are registered while a recording runs and removed
 * again by releaseResources, stopRecording's callers or the exit branch.
 */
package com.solvavan.screenshot.service;

import app.rom.RomBase;

import app.res.AppLogger;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringResources;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solvavan.screenshot.RecState;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.ui.activity.MediaResultV2Activity;
import com.solvavan.screenshot.ui.activity.RecordTroubleActivity;

import app.analytics.EventNames;

import app.capture.NotificationRegistry;
import app.capture.NotificationRenderer;
import app.capture.DeviceCapability;
import app.capture.FloatWindowManager;
import app.capture.PitchProcessor;
import app.capture.ScreenRecordChecker;
import app.capture.ScreenshotManager;
import app.capture.ShakeDetector;
import app.capture.VideoListManager;
import app.capture.WatermarkHelper;

import app.decoration.DecorationConfig;

import app.navigation.Navigator;

import app.recorder.ScreenRecorder2;
import app.recorder.SurfaceEncoder;

import app.watermark.Watermark;

import ads.AdHelper;

import capture.CaptureCallback;
import capture.ScreenCapture;

import control.ControlReceiver;
import control.RecordNavigator;

import projection.ScreenCaptureManager;

import media.stream.StreamController;

import media.util.Logger;

import state.ServiceState;

import app.storage.LowStorageObserver;
import app.storage.ScreenUtils;

import util.AppInfoUtils;
import util.AppUtils;
import util.ErrorReport;
import util.FileUtils;
import util.PreferenceUtils;

import billing.BillingHelper;
import billing.PermissionUtil;

import range.TimeSpan;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreService extends Service {
    /**
     * Every action and extra name below is built from this prefix, so each is the package name,
     * then ".service.CoreService.", then the suffix.
     */
    public static final String PREFIX = AppInfoUtils.getPackageName() + ".service.CoreService" + '.';
    public static final String ACTION_INIT = PREFIX + "ACTION_INIT";
    public static final String ACTION_SCREENSHOT = PREFIX + "ACTION_SCREENSHOT";
    public static final String ACTION_START = PREFIX + "ACTION_START";
    public static final String ACTION_PAUSE = PREFIX + "ACTION_PAUSE";
    public static final String ACTION_RESUME = PREFIX + "ACTION_RESUME";
    public static final String ACTION_STOP = PREFIX + "ACTION_STOP";
    public static final String EXTRA_RESULT_CODE = PREFIX + "EXTRA_RESULT_CODE";

    public static final String ACTION_ORIENTATION_CHANGED = PREFIX + "ACTION_ORIENTATION_CHANGED";
    public static final String EXTRA_ORIENTATION_VALUE = PREFIX + "EXTRA_ORIENTATION_VALUE";

    public static final String ACTION_EXIT = PREFIX + "ACTION_EXIT";
    public static final String ACTION_CAMERA = PREFIX + "ACTION_CAMERA";
    /** The notification's record button starts a recording through PermissionRequestActivity. */
    public static final String ACTION_RECORD = ACTION_START;
    /** The notification's close button exits like the float window's close target. */
    public static final String ACTION_CLOSE = ACTION_EXIT;

    public static final String EXTRA_FROM = PREFIX + "EXTRA_FROM";
    public static final String EXTRA_OVERLAY_ENABLED = PREFIX + "EXTRA_OVERLAY_ENABLED";
    public static final String EXTRA_LIVE = PREFIX + "EXTRA_LIVE";

    public static final String ACTION_PAINT = PREFIX + "ACTION_PAINT";
    public static final String ACTION_HOME = PREFIX + "ACTION_HOME";
    public static final String ACTION_SCREENSHOT_WHEN_RECORDING = PREFIX + "ACTION_SCREENSHOT_WHEN_RECORDING";
    public static final String ACTION_ATTACH_TIMER = PREFIX + "ACTION_ATTACH_TIMER";

    /**
     * The one active recorder, shared across instances; startRecording creates it and
     * stopRecording nulls it, both under lock, and a non-null value makes startRecording refuse to
     * start a second recording.
     */
    public static ScreenRecorder2 recorder;
    public static boolean isRecording;//是否正在录制
    public static boolean paused = false;
    /**
     * Written by the recorder callbacks and read by updateNotificationState and
     * updateOverlayState; volatile because the callbacks and the UI code may run on different
     * threads.
     */
    public static volatile RecState recState = RecState.INIT;

    public SensorManager sensorManager;
    public static boolean initialized;
    public static LowStorageObserver storageObserver;
    /**
     * Guards creation, pause, resume and stop of recorder so that these steps and the
     * isRecording/paused flags change together.
     */
    public static final Object lock = new Object();
    /**
     * Kept from ACTION_START so that onStop can pass the recording's origin to notifyProgress,
     * even after later commands have overwritten the instance field from.
     */
    public static int startFrom;
    /**
     * These audio settings feed both the recorder and the pitch processor; 16 bits per sample
     * gives 16 / 8 = 2 bytes per sample for PitchProcessor.init.
     */
    public int bitsPerSample = 16;
    public int sampleRate = 44100;
    public int bitRate = 128000;
    public int channelCount = 2;
    /**
     * The EXTRA_FROM value of the latest command, default 0; the recorder callbacks and
     * projectionCallback read it to decide whether to dispatch extra float-window actions.
     */
    public int from;
    /**
     * Last display rotation seen, 0 to 3 as returned by getRotation; the orientation listener
     * compares each new reading against it.
     */
    public int lastRotation;
    public boolean live;
    public boolean cameraEnabled;
    /**
     * Set only by the screen-off branch of screenReceiver after it pauses a recording, so that
     * screen-on resumes only recordings it paused itself; registerScreenReceiver clears it.
     */
    public boolean waitingScreenOn;

    public BroadcastReceiver screenReceiver;
    public ControlReceiver controlReceiver;
    public Handler handler;

    /**
     * When the phone starts ringing during an active, unpaused recording, the recording is paused
     * through an ACTION_PAUSE intent with from 1, which also collapses the status bar in
     * onStartCommand.
     */
    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (isRecording && !paused) {
                    pauseFrom(getApplicationContext(), 1);
                }
            }
        }
    };

    /**
     * If the system stops the media projection, the recording is torn down through
     * releaseResources using whatever from the latest command set.
     */
    public final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            releaseResources(from);
        }
    };

    /**
     * Voice-change audio processor that startRecording installs only for paid users or while trial
     * uses remain; the recorder calls start, then process for each buffer, then finish.
     */
    public final ScreenRecorder2.AudioProcessor audioSink = new ScreenRecorder2.AudioProcessor() {
        private PitchProcessor pitchProcessor;

        @Override
        public ByteBuffer process(ByteBuffer inputBuffer, int outputSize) {
            // start() must run first, since it creates the processor that process() and finish()
            // use.
            return pitchProcessor.processBuffer(inputBuffer, outputSize);
        }

        @Override
        public void start() {
            pitchProcessor = new PitchProcessor();
            // Format 0, the configured channel count and sample rate, and bytes per sample (16 / 8
            // = 2 with the defaults).
            pitchProcessor.init(0, channelCount, sampleRate, bitsPerSample / 8);
        }

        @Override
        public void finish() {
            pitchProcessor.release();
        }
    };

    /**
     * Receives recorder events and turns them into recState changes plus float window and
     * notification refreshes.
     */
    public final ScreenRecorder2.RecorderListener recorderListener = new ScreenRecorder2.RecorderListener() {
        @Override
        public void onTime(long currentPosMs) {
            // The recorder reports milliseconds; dividing gives whole seconds for the float window
            // timer, for example 65400 ms shows as 65.
            long currentPosition = currentPosMs / 1000;
            FloatWindowManager.getInstance().updateTimer(currentPosition);
            // A timer_stop_time of 0 turns the timed stop off; when it fires, the recording is
            // stopped, its listeners are removed and the preference is reset to 0 so the next
            // recording does not stop at once.
            long stopTime = (Long) PreferenceUtils.getPreference("timer_stop_time", 0L);
            if (stopTime > 0 && currentPosition >= (stopTime * 1000)) {
                stopRecording();
                sensorManager.unregisterListener(orientationListener);
                unregisterScreenReceiver();
                PreferenceUtils.putPreference("timer_stop_time", 0L);
            }
        }

        @Override
        public void onStart(ScreenRecorder2 recorder) {
            // recState must be set before updateNotificationState, which copies it into the
            // notification renderer.
            recState = RecState.START;
            updateNotificationState();
            // With shake-to-end on, a shake listener is added whose onShake sends ACTION_STOP, and
            // the method returns early, so the camera/center float window setup below is skipped.
            if ((boolean) PreferenceUtils.getPreference("shake_end", false)) {
                ShakeDetector shakeDetector = ShakeDetector.getInstance();
                shakeDetector.addListener(new ShakeDetector.ShakeListener() {
                    @Override
                    public void onStart() {
                        if (ScreenUtils.isOverlayGranted()) {
                            FloatWindowManager.getInstance().addPlaceholder(CoreService.this);
                            FloatWindowManager.getInstance().collapseMenu();
                        }
                    }

                    @Override
                    public void onReset() {
                    }

                    @Override
                    public void onShake() {
                        stop(getApplicationContext());
                    }

                    @Override
                    public void onStop() {
                    }
                });
                shakeDetector.start();
                return;
            }

            // Without shake-to-end, the center float view is shown and tapped only when the float
            // window is not hidden for premium users and overlay permission was granted when the
            // command arrived.
            if (!shouldHideFloatingWindow() && cameraEnabled) {
                if (!FloatWindowManager.getInstance().isCenterAttached()) {
                    FloatWindowManager.getInstance().showCenter(false);
                }
                updateOverlayState();
                FloatWindowManager.getInstance().onCenterTap();
            }
        }

        @Override
        public void onStop(ScreenRecorder2 recorder, boolean saveFile) {
            // Releases the screen capture projection first, since the recording that used it has
            // ended.
            ScreenCaptureManager.getInstance().release();

            recState = RecState.STOP;

            // An audio_record value of 2 is resolved at stop time into 0 when microphone
            // permission is now granted, or 1 when it is not.
            int record = (int) PreferenceUtils.getPreference("audio_record", 0);
            if (record == 2) {
                int audioRecord = DeviceCapability.hasPermission(Manifest.permission.RECORD_AUDIO) ? 0 : 1;
                PreferenceUtils.putPreference("audio_record", audioRecord);
            }

            String path = recorder.getPath();
            // A saved file under 64 bytes is deleted, because it cannot hold a usable video;
            // larger files are added to the video list, reported with the recording's start time
            // and origin, and handed to the media scanner.
            if (saveFile && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.length() < 64) {
                    FileUtils.deleteFile(file);
                } else {
                    VideoListManager.getInstance().addVideo(path, true, from);
                    ScreenUtils.notifyProgress((long) PreferenceUtils.getPreference("record_start_time", 0L), System.currentTimeMillis(), startFrom);
                    FileUtils.scanMediaFiles(path);
                }
            }
            // The checker and shake detector are reset and the low-storage watch ends, whether or
            // not a file was saved.
            ScreenRecordChecker.getInstance().stopRecorder();
            ShakeDetector.getInstance().restart();

            if (storageObserver != null) {
                storageObserver.stopWatching();
                storageObserver = null;
            }
            // Float window reset: from 0 only removes the placeholder and taps the center, while
            // any other origin also dispatches action 3; the float icon is then removed.
            if (ScreenUtils.isOverlayGranted()) {
                updateOverlayState();
                FloatWindowManager manager = FloatWindowManager.getInstance();
                if (from != 0) {
                    manager.removePlaceholder();
                    manager.onCenterTap();
                    manager.dispatchAction(3);
                } else {
                    manager.removePlaceholder();
                    manager.onCenterTap();
                }
                if (ScreenUtils.isOverlayGranted()) {
                    FloatWindowManager.getInstance().removeFloatIcon();
                }
            }
            // Runs last so the notification shows the STOP state set above.
            updateNotificationState();
        }

        @Override
        public void onResume(ScreenRecorder2 recorder) {
            // Same order as onPause: set the state, refresh the overlay, dispatch action 2 only
            // for non-zero origins, then refresh the notification.
            recState = RecState.RESUME;
            if (ScreenUtils.isOverlayGranted()) {
                updateOverlayState();
                if (from != 0) {
                    FloatWindowManager.getInstance().dispatchAction(2);
                }
            }
            updateNotificationState();
        }

        @Override
        public void onSplit(ScreenRecorder2 recorder, int requestCode, String path) {
            // Split segments are added to the video list only for positive request codes.
            if (requestCode > 0) {
                boolean face = false;
                VideoListManager.getInstance().addVideo(path, face, 0);
            }
        }

        @Override
        public void onError(ScreenRecorder2 recorder, Exception e) {
            // On a recorder error the projection, the partial file and the checker are cleared
            // first; in live mode the method returns there, leaving the overlay and notification
            // as they are.
            ScreenCaptureManager.getInstance().release();
            FileUtils.deleteFileByPath(recorder.getPath());
            ScreenRecordChecker.getInstance().stopRecorder();
            if (live) {
                return;
            }
            int modeType = (int) PreferenceUtils.getPreference("record_mode", 1);
            Logger.logErrorWithThrowable("CoreService", e, "error on mode, %d", modeType);
            JSONObject data = ErrorReport.getCustomData();
            if (data != null) {
                // Maps the record_mode preference for the error report: 1 gives "advanced", 2
                // gives "basic", any other value "unknown".
                String mode = modeType == 1 ? "advanced" : modeType == 2 ? "basic" : "unknown";
                try {
                    data.put("record_mode", mode);
                } catch (JSONException ignored) {
                }
            }
            // The UI reset in stopAfterError is posted to handler, which runs on the main looper.
            handler.post(this::stopAfterError);
        }

        @Override
        public void onPause(ScreenRecorder2 recorder) {
            recState = RecState.PAUSE;
            if (ScreenUtils.isOverlayGranted()) {
                updateOverlayState();
                if (from != 0) {
                    FloatWindowManager.getInstance().dispatchAction(1);
                }
            }
            updateNotificationState();
        }

        // Marks the recording stopped, resets the overlay and notification, then opens
        // RecordTroubleActivity.
        private void stopAfterError() {
            recState = RecState.STOP;
            if (ScreenUtils.isOverlayGranted()) {
                updateOverlayState();
                FloatWindowManager.getInstance().onCenterTap();
            }
            updateNotificationState();
            RecordTroubleActivity.start(CoreService.this);
        }
    };

    public ScreenRecorder2.BitmapListener screenshotCallback = new ScreenRecorder2.BitmapListener() {
        @Override
        public void onBitmap(int index, Bitmap bitmap) {
            // Saves the frame to a new screenshot path, then hands the result to messageHandler so
            // that onScreenshotSaved or onScreenshotFailed runs on that handler's thread.
            String path = ScreenshotApp.newScreenshotPath();
            if (ScreenUtils.savePng(bitmap, path)) {
                messageHandler.obtainMessage(MSG_SAVED, path).sendToTarget();
            } else {
                messageHandler.obtainMessage(MSG_FAILED).sendToTarget();
            }
        }
    };
    public final ScreenRecorder2.FormatListener formatListener = (recorder, format) -> {
        ScreenRecordChecker.getInstance().saveTrackInfo(format);
    };

    private static final int MSG_SAVED = 0;
    private static final int MSG_FAILED = 1;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the service; MSG_SAVED carries the saved path in obj.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVED:
                    onScreenshotSaved((String) msg.obj, true);
                    break;
                case MSG_FAILED:
                    onScreenshotFailed();
                    break;
            }
        }
    };

    /**
     * Result of the standalone ScreenCapture from captureScreenshot; outside a recording the
     * projection is released because nothing else needs it.
     */
    public CaptureCallback resultCallback = new CaptureCallback() {
        @Override
        public void onSuccess(final String path) {
            if (!isRecording) {
                ScreenCaptureManager.getInstance().release();
            }
            // Passing !isRecording means the result screen opens only for screenshots taken
            // outside a recording; during one, the overlay is reset instead.
            onScreenshotSaved(path, !isRecording);
        }

        @Override
        public void onError(String msg) {
            if (!isRecording) {
                ScreenCaptureManager.getInstance().release();
            }
            onScreenshotFailed();
        }
    };

    /**
     * Registered in ACTION_START only when the orientation preference is 0; uses accelerometer
     * events as a trigger to re-read the display rotation.
     */
    public SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // getRotation returns 0 to 3, so only a change in the display rotation, not every
                // sensor event, goes on to the recorder.
                int rotation = getRotation();
                if (lastRotation != rotation && recorder != null) {
                    // A difference of 1 or 3 is a quarter turn, for example 0 to 1 or 3 to 0, and
                    // swaps each decoration's current and rotated center points; a difference of 2
                    // (0 to 2) is a half turn and keeps them.
                    if (Math.abs(rotation - lastRotation) != 2) {
                        for (DecorationConfig param : (List<DecorationConfig>) recorder.getDecorations()) {
                            Logger.logInfo("CoreService", "change center point [%f,%f] to [%f,%f]", param.centerX, param.centerY, param.oCenterX, param.oCenterY);
                            float x = param.centerX;
                            param.centerX = param.oCenterX;
                            param.oCenterX = x;
                            float y = param.centerY;
                            param.centerY = param.oCenterY;
                            param.oCenterY = y;
                        }
                    }
                    // lastRotation is updated before the recorder gets the new rotation, so the
                    // same rotation is not handled twice.
                    lastRotation = rotation;
                    recorder.setOrientation(rotation);
                    Logger.logDebug("CoreService", " => onSensorChanged: %d", rotation);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Every helper below routes through startWithAction, so all commands arrive at onStartCommand
     * as startService intents.
     */
    public static void startCamera(Context context, Intent intent) {
        startWithAction(context, ACTION_CAMERA, intent);
    }

    public static void startScreenshot(Context context, int from) {
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_SCREENSHOT, intent);
    }

    public static void exit(Context context) {
        exitFrom(context, 0);
    }

    public static void exitFrom(Context context, int from) {
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_EXIT, intent);
    }

    public static void sendAction(Context context, String action) {
        startWithAction(context, action, null);
    }

    /**
     * Only the extras of the given intent are copied onto a new intent with the requested action;
     * a null intent sends the action alone, and onStartCommand then reads from as 0.
     */
    public static void startWithAction(Context context, String action, Intent intent) {
        Intent service = new Intent(context, CoreService.class);
        service.setAction(action);
        if (intent != null) {
            service.putExtras(intent);
        }
        context.startService(service);
    }

    public static void startInit(Context context, boolean overlayEnabled) {
        /* @SupportSdk SDK_INT>=34 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//直接启动
            // From Android 14, the float window is opened directly through Navigator instead of by
            // an ACTION_INIT command to the service.
            Navigator.showFloatWindow(context);
            return;
        }
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_OVERLAY_ENABLED, overlayEnabled);
        startWithAction(context, ACTION_INIT, intent);
    }

    public static void takeScreenshot(Context context) {
        // A from of -1 matches none of the origin checks in onStartCommand, so no status bar
        // collapse or origin-specific action happens.
        takeScreenshotFrom(context, -1);
    }

    /**
     * From Android 14, paint opens directly; earlier versions go through ACTION_PAINT, which also
     * adds the graffiti view.
     */
    public static void takeScreenshotFrom(Context context, int from) {
        /* @SupportSdk SDK_INT>=34 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//直接启动
            Navigator.openPaint(context, from);
            return;
        }
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_PAINT, intent);

    }

    public static void pause(Context context) {
        sendAction(context, ACTION_PAUSE);
    }

    public static void pauseFrom(Context context, int from) {
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_PAUSE, intent);
    }

    public static void resume(Context context) {
        sendAction(context, ACTION_RESUME);
    }

    /**
     * From Android 14, the start page opens directly; earlier versions send ACTION_HOME without a
     * from extra, so Navigator.openStartPage gets 0 there.
     */
    public static void goHome(Context context, int from) {
        /* @SupportSdk SDK_INT>=34 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {//直接启动
            Navigator.openStartPage(from);
            return;
        }
        sendAction(context, ACTION_HOME);
    }

    public static void start(Context context) {
        startWithSource(context, 0);
    }

    public static void startWithSource(Context context, int from) {
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_START, intent);
    }

    public static void stop(Context context) {
        sendAction(context, ACTION_STOP);
    }

    public static void stopFrom(Context context, int from) {
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_STOP, intent);
    }

    /**
     * The settings' graffiti switch: opens the drawing layer, or closes it and tells the graffiti
     * listeners, as its own close button does.
     */
    public static void toggleGraffiti(Activity activity) {
        // The manager is initialised first when it has no center view, so that the graffiti views
        // can be added to it.
        FloatWindowManager manager = FloatWindowManager.getInstance();
        if (manager.centerView == null) {
            manager.init(activity.getApplicationContext());
        }
        // Closing notifies each non-null graffiti listener; opening only adds the view.
        if (manager.isGraffitiAdded()) {
            manager.removeGraffitiView();
            List<FloatWindowManager.GraffitiListener> listeners = FloatWindowManager.getGraffitiListeners(manager);
            if (listeners != null) {
                for (FloatWindowManager.GraffitiListener listener : listeners) {
                    if (listener != null) {
                        listener.onGraffitiClosed();
                    }
                }
            }
        } else {
            manager.addGraffitiView(activity.getApplicationContext());
        }
    }

    public static void attachTimer(final Context context, int from) {
        Intent intent = new Intent(context, CoreService.class).putExtra(EXTRA_FROM, from);
        startWithAction(context, ACTION_ATTACH_TIMER, intent);
    }

    public final void createNotificationChannel(Context context) {
        // This channel id must match the one given to NotificationCompat.Builder in
        // buildNotification; lights, vibration and sound are all off for the ongoing notification.
        String id = "recorder.screen";
        NotificationChannel notificationChannel = new NotificationChannel(id, "recorder", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(false); // 闪光
        notificationChannel.enableVibration(false); // 震动
        notificationChannel.setSound(null, null);
        NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
    }

    public final Notification buildNotification() {
        Context appContext = getApplicationContext();
        NotificationRegistry.Entry entry = new NotificationRegistry.Entry();
        RemoteViews contentView = new RemoteViews(appContext.getPackageName(), LayoutRes.layout_core_notification);
        RemoteViews bigContentView = new RemoteViews(appContext.getPackageName(), LayoutRes.layout_core_big_notification);

        // entry.context is reassigned below, so the entry keeps the application context.
        entry.context = this;
        entry.contentView = contentView;
        entry.bigContentView = bigContentView;
        Notification notification = new NotificationCompat.Builder(appContext, "recorder.screen")
                .setSmallIcon(DrawableIds.ic_notify_small)
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigContentView)
                .setOngoing(true)
                .setSound(null)
                .setVibrate(null)
                .setLights(0, 0, 0)
                .build();

        // The renderer fills both custom views with the INIT state and is kept as the entry's
        // callback, so that updateNotificationState can change the state later.
        NotificationRenderer renderer = new NotificationRenderer(this);
        renderer.setState(RecState.INIT);
        renderer.update(contentView, bigContentView);
        entry.callback = renderer;
        entry.context = appContext;
        entry.isForeground = false;
        entry.notification = notification;
        // Registered under 65538, the same id that startForeground and updateNotificationState
        // use, so later updates reach this notification.
        NotificationRegistry.getInstance().put(65538, entry);

        return notification;
    }

    public final void createScreenReceiver() {
        // Built only once; registerScreenReceiver and unregisterScreenReceiver reuse the same
        // object.
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    // 屏幕亮起
                    boolean pauseOnScreenOff = (boolean) PreferenceUtils.getPreference("k_prwso", false);
                    // Resumes directly, not through an intent, and only when the
                    // pause-on-screen-off preference is on and this receiver did the pausing.
                    if (pauseOnScreenOff && waitingScreenOn) {
                        resumeRecording();
                        waitingScreenOn = false;
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    // 锁屏/关屏
                    if (!isRecording) {
                        // Screen-off is ignored when no recording is running.
                        return;
                    }
                    boolean pauseOnScreenOff = (boolean) PreferenceUtils.getPreference("k_prwso", false);
                    if (pauseOnScreenOff) {
                        if (!paused) {
                            // With pause-on-screen-off on, an unpaused recording is paused with
                            // from 10 and marked for resuming at screen-on; with it off, the
                            // recording is stopped with from 10.
                            pauseFrom(context, 10);
                            waitingScreenOn = true;
                        }
                    } else {
                        stopFrom(context, 10);
                    }
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("CoreService", "=>%s", "core start");
        // A null intent, as after a restart by the system, gives a null action and from 0, which
        // falls into the stop branch below.
        String action = intent != null ? intent.getAction() : null;
        int from = intent != null ? intent.getIntExtra(EXTRA_FROM, 0) : 0;

        // Recomputed on every command; the camera, screenshot and recorder callbacks read it
        // later.
        cameraEnabled = ScreenUtils.isOverlayGranted();
        // The overlay counts as allowed when the caller says so or the platform check reports it.
        boolean overlay = (intent != null
                && intent.getBooleanExtra(EXTRA_OVERLAY_ENABLED, false))
                || RomBase.getInstance().canDrawOverlays(AppUtils.getAppContext());
        this.from = from;

        // Exit and home commands skip float window initialisation, since exit may tear the manager
        // down.
        if (!ACTION_EXIT.equals(action)
                && !ACTION_HOME.equals(action)) {
            if (overlay) {
                FloatWindowManager.getInstance().init(this);
            }
        }

        if (ACTION_INIT.equals(action)) {
            // Fills in the shared app context when it is still missing, before the float window is
            // shown.
            if (AppUtils.appContext == null) {
                AppUtils.appContext = getApplicationContext();
            }
            Navigator.showFloatWindow(getApplicationContext());
            initialized = true;
        } else if (ACTION_START.equals(action)) {
            AppLogger.log("CoreService", "ACTION_START");
            // The microphone type is added only when audio permission is granted;
            // handleStartForeground may add the camera type as well.
            int type = DeviceCapability.hasPermission(Manifest.permission.RECORD_AUDIO) ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
            handleStartForeground(type);

            // The intent is non-null in this branch, because the action was read from it.
            live = intent.getBooleanExtra(EXTRA_LIVE, false);
            startFrom = from;
            // A start with from 1 collapses the status bar and clears any timed stop left from an
            // earlier recording.
            if (from == 1) {
                AppUtils.collapseStatusBar();
                PreferenceUtils.putPreference("timer_stop_time", 0L);
            }

            // Threshold is 100 * 1024 * 1024 = 104857600 bytes of free space in the video
            // directory; onStorageLow is called when space drops below it.
            storageObserver = new LowStorageObserver(ScreenshotApp.getVideoDir(), 100 * 1024 * 1024L, this::onStorageLow);
            // Already below the threshold: a toast is shown, the center view is tapped, and the
            // method returns the base class's value instead of START_NOT_STICKY without starting a
            // recording.
            if (storageObserver.isBelowThreshold()) {
                AppUtils.showLongToast(StringResources.storage_space_low);
                if (ScreenUtils.isOverlayGranted()) {
                    FloatWindowManager.getInstance().onCenterTap();
                }
                return super.onStartCommand(intent, flags, startId);
            }
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Live streaming reads its own orientation preference; releaseResources picks the key
            // the same way, so it removes the listener when this registers it.
            String key = "rotation";
            if (StreamController.getInstance().hasUrl()) {
                key = "live_video_orientation";
            }
            int orientation = (int) PreferenceUtils.getPreference(key, 0);
            // Orientation 0 means the orientation is not fixed, so rotation is tracked live
            // starting from the current value.
            if (orientation == 0) {
                lastRotation = getRotation();
                sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
            }
            storageObserver.startWatching();
            // The float icon is shown only with overlay permission and a positive l_s_d_i
            // preference.
            if (ScreenUtils.isOverlayGranted() && (int) PreferenceUtils.getPreference("l_s_d_i", 0) > 0) {
                FloatWindowManager.getInstance().showFloatIcon();
            }

            // Origins 0, 1 and 2 each log a start event; other values log none.
            RecordNavigator.notifyState(this, RecordNavigator.RECORDING);
            if (from == 1) {
                ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStartNoti);
            } else if (from == 0) {
                ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStartFw);
            } else if (from == 2) {
                ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStartHome);
            }
            // The screen receiver is registered after startRecording, and the start time that
            // onStop reads for notifyProgress is stored after that.
            startRecording(from, live);
            registerScreenReceiver();
            /* 录音时间记录 */
            PreferenceUtils.putPreference("record_start_time", System.currentTimeMillis());
            ScreenshotApp.getInstance().getSessionManager().logRecordStart(from);
        } else if (ACTION_STOP.equals(action) || TextUtils.isEmpty(action)) {
            // An empty or missing action is handled as a stop.
            releaseResources(from);
        } else {
            if (ACTION_PAUSE.equals(action)) {
                if (from == 1) {
                    AppUtils.collapseStatusBar();
                }
                pauseRecording();
            } else if (ACTION_RESUME.equals(action)) {
                if (from == 1) {
                    AppUtils.collapseStatusBar();
                }
                resumeRecording();
            } else if (ACTION_SCREENSHOT.equals(action)) {
                // Does nothing when no projection exists yet; otherwise the service goes
                // foreground and action 6 is dispatched for non-zero origins before the capture.
                if (ScreenCaptureManager.getInstance().hasProjection()) {
                    handleStartForeground(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
                    ScreenshotManager.getInstance();
                    if (from == 1) {
                        AppUtils.collapseStatusBar();
                    }
                    ScreenshotApp.getInstance().getSessionManager().logRecordMode(from);
                    if (ScreenUtils.isOverlayGranted()) {
                        if (from != 0) {
                            FloatWindowManager.getInstance().dispatchAction(6);
                        }
                    }
                    // The capture result arrives through resultCallback.
                    captureScreenshot(from, isRecording, from == 1 ? 500 : 100);
                }
            } else if (ACTION_ATTACH_TIMER.equals(action)) {
                Navigator.showTimer(this, from);
            } else if (ACTION_EXIT.equals(action)) {
                // Exit always ends a recording and removes its listeners; the full shutdown below
                // runs only for from 1 or when the keep-running preference k_rwcfw, default true,
                // is off.
                if (from == 1) {
                    AppUtils.collapseStatusBar();
                }
                stopRecording();
                sensorManager.unregisterListener(orientationListener);
                unregisterScreenReceiver();
                ShakeDetector.getInstance().restart();
                if (storageObserver != null) {
                    storageObserver.stopWatching();
                    storageObserver = null;
                }
                isRecording = false;
                if (ScreenUtils.isOverlayGranted() && from != 0) {
                    FloatWindowManager.getInstance().dismissAll();
                }
                boolean runWhenCloseFloat = (boolean) PreferenceUtils.getPreference("k_rwcfw", true);
                // Shutdown order: clear the float manager, cancel notifications, mark the service
                // state as not running, exit the app, and stop the service.
                if (from == 1 || !runWhenCloseFloat) {
                    initialized = false;
                    FloatWindowManager.getInstance().clearInstance();
                    NotificationRegistry.getInstance().cancelAll(this);
                    ServiceState.running = false;
                    ScreenshotApp.getInstance().exit();
                    stopSelf();
                }
            } else if (ACTION_CAMERA.equals(action)) {
                // Camera commands need the camera foreground type; action 5 is dispatched only
                // with overlay permission and an origin other than 1.
                handleStartForeground(ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA);
                if (from == 1) {
                    AppUtils.collapseStatusBar();
                }
                if (cameraEnabled && from != 1) {
                    FloatWindowManager.getInstance().dispatchAction(5);
                }
                // The preview is toggled and the notification refreshed only when can_open_camera
                // is set.
                boolean canOpenCamera = (boolean) PreferenceUtils.getPreference("can_open_camera", false);
                if (canOpenCamera) {
                    if (cameraEnabled) {
                        FloatWindowManager.getInstance().togglePreview(this);
                    }
                    updateNotificationState();
                }
                if (cameraEnabled) {
                    updateOverlayState();
                }
            } else if (ACTION_PAINT.equals(action)) {
                // Opens paint, then adds the graffiti view over it when overlay permission allows.
                Navigator.openPaint(this, from);
                if (from == 1) {
                    AppUtils.collapseStatusBar();
                }
                if (ScreenUtils.isOverlayGranted()) {
                    FloatWindowManager.getInstance().addGraffitiView(this);
                }
                updateOverlayState();
            } else if (ACTION_SCREENSHOT_WHEN_RECORDING.equals(action)) {
                // Waits 600 ms for from 1 and runs at once otherwise; the recorder is read when
                // the runnable runs, so a recording stopped during the wait is skipped.
                long delay = from == 1 ? 600 : 0;
                handler.postDelayed(() -> {
                    ScreenRecorder2 current = recorder;
                    if (current != null) {
                        current.sendCount(1);
                    }
                }, delay);
            } else if (ACTION_HOME.equals(action)) {
                // Only reached before Android 14, since goHome opens the start page directly on
                // newer versions.
                Navigator.openStartPage(from);
            }
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // it is killed.
        return START_NOT_STICKY;
    }

    public final void handleStartForeground(int flag) {
        try {
            // NotificationChannel exists only from Android 8, so the channel is created only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(this);
            }
            // Only Android 14 and later start foreground here with a service type; earlier
            // versions already did so untyped in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                boolean hasPermission = DeviceCapability.hasPermission(Manifest.permission.CAMERA);
                boolean camera = (boolean) PreferenceUtils.getPreference("camera_open", false);
                // The camera type is added only when the camera preference is on and camera
                // permission is granted.
                if (camera && hasPermission) {
                    flag |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
                    AppLogger.log("CoreService", "ACTION_START: 添加摄像头前台服务权限");
                }
                startForeground(65538, buildNotification(), flag);
            }
        } catch (Throwable crash) {
            // Any Throwable from channel creation or startForeground is logged along with the flag
            // instead of being thrown, so the command goes on without foreground status.
            crash.printStackTrace();
            AppLogger.log("CoreService", "Crash : CoreService -> handleStartForeground flag: " + flag);
            AppLogger.logThrowable(crash);
        }
    }

    public int getRotation() {
        // Returns the default display's rotation index, 0 to 3, or 0 when the window manager is
        // missing.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            return manager.getDefaultDisplay().getRotation();
        }
        return 0;
    }

    public final Boolean shouldHideFloatingWindow() {
        // True only for premium users who also enabled hiding the float window while recording.
        return (BillingHelper.isPremium() && (boolean) PreferenceUtils.getPreference("hide_fw_when_recording", false));
    }

    /**
     * Taps the center view unless the float window is hidden or shake-to-end is on, then shows the
     * graffiti menu and view again.
     */
    public final void resetOverlayAfterFailure() {
        if (!shouldHideFloatingWindow() && !((boolean) PreferenceUtils.getPreference("shake_end", false))) {
            FloatWindowManager.getInstance().onCenterTap();
        }
        FloatWindowManager.getInstance().showGraffitiBottomMenu();
        FloatWindowManager.getInstance().showGraffitiView();
    }

    /**
     * Same steps as the failure reset; onScreenshotSaved posts it when the result screen is not
     * opened.
     */
    public final void resetOverlayAfterSave() {
        if (!shouldHideFloatingWindow() && !((boolean) PreferenceUtils.getPreference("shake_end", false))) {
            FloatWindowManager.getInstance().onCenterTap();
        }
        FloatWindowManager.getInstance().showGraffitiBottomMenu();
        FloatWindowManager.getInstance().showGraffitiView();
    }

    public final void onScreenshotFailed() {
        AppUtils.showLongToast(StringResources.screenshot_failed);
        // The overlay reset is posted only when overlay permission was granted at the latest
        // command.
        if (cameraEnabled) {
            handler.post(this::resetOverlayAfterFailure);
        }
    }

    public final void onScreenshotSaved(String path, boolean added) {
        ScreenshotManager.getInstance().addImage(path, false);
        // An open result activity is finished before a new one is launched, so only one is shown.
        if (added) {
            Activity activity = AppUtils.getCurrentActivity();
            if (activity instanceof MediaResultV2Activity) {
                activity.finish();
            }
            MediaResultV2Activity.launch(this, path, false, true);
            FloatWindowManager.getInstance().onInteractionEnd();
        } else if (cameraEnabled) {
            // When no result screen opens, as during a recording, the overlay is reset on the
            // handler instead.
            handler.post(this::resetOverlayAfterSave);
        }
        // The file is handed to the media scanner in both cases.
        FileUtils.scanMediaFiles(path);
    }

    /**
     * Observer callback: shows the toast and stops the recording with its orientation listener and
     * screen receiver; space is not used.
     */
    public final void onStorageLow(long space) {
        AppUtils.showLongToast(StringResources.storage_space_low);
        stopRecording();
        sensorManager.unregisterListener(orientationListener);
        unregisterScreenReceiver();
    }


    public final void pauseRecording() {
        // paused changes only when a recorder exists; recState changes later in the recorder's
        // onPause callback.
        synchronized (lock) {
            if (recorder != null) {
                recorder.pause();
                paused = true;
            }
        }
    }
    public final void registerScreenReceiver() {
        // Cleared so that a screen-on left over from an earlier pause does not resume the new
        // recording.
        waitingScreenOn = false;
        createScreenReceiver();
        // 注册监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Priority 1000 and an exported receiver are used because screen-on and screen-off are
        // system broadcasts.
        intentFilter.setPriority(1000);
        /* @SupportSdk SDK_INT>=26 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenReceiver, intentFilter);
        }
    }
    public final void resumeRecording() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.resume();
                paused = false;
            }
        }
    }
    /**
     * The capture size comes from the physical screen size, or from display metrics when that is
     * unavailable.
     */
    public final void captureScreenshot(int from, boolean recording, long delayMs) {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics();
        Point phySize = AppUtils.getScreenSize();
        int w, h;
        if (phySize == null) {
            w = displayMetrics.widthPixels;
            h = displayMetrics.heightPixels;
        } else {
            w = phySize.x;
            h = phySize.y;
        }
        MediaProjection projection = null;
        try {
            projection = ScreenCaptureManager.getInstance().getProjection(this);
            if (projection != null) {
                // Unregistering before registering keeps projectionCallback registered only once
                // on the projection.
                projection.unregisterCallback(projectionCallback);
                projection.registerCallback(projectionCallback, null);
            }
        } catch (SecurityException e) {
            Map<String, Object> data = new HashMap<>();
            data.put("from", from);
            data.put("record", false);
            data.put("recording", recording);
            ScreenshotApp.getInstance().getSessionManager().logEventWithMap("projection_security", data);
            // A SecurityException is logged with the origin and recording flag, then rethrown to
            // the caller.
            throw e;
        } catch (IllegalStateException e) {
            // An IllegalStateException releases the manager and shows a retry toast; projection
            // stays null and is handled below.
            ScreenCaptureManager.getInstance().release();
            Toast.makeText(this, StringResources.retry_later, Toast.LENGTH_SHORT).show();
        }

        // Without a projection the record guard is cleared and no capture starts.
        if (projection == null) {
            FloatWindowManager.sRecordGuard = false;
            return;
        }
        // The capture writes to a fresh screenshot path and reports to resultCallback.
        ScreenCapture capture = new ScreenCapture(projection, "screen-shot",
                w, h, displayMetrics.densityDpi);
        capture.setCallback(resultCallback);
        capture.setOutputPath(ScreenshotApp.newScreenshotPath());
        AdHelper.loadAdIfNeeded(this, "srl_rec_complete");
        // The capture starts after delayMs. ACTION_SCREENSHOT passes 500 when from is 1, after the
        // status bar collapse, and 100 otherwise.
        handler.postDelayed(capture::start, delayMs);
    }

    /**
     * Everything runs under lock so that two start commands cannot create two recorders.
     */
    public final void startRecording(int from, boolean living) {
        synchronized (lock) {
            // An existing recorder means a recording is already running: the guard is cleared and
            // NOT_STARTED is reported instead.
            if (recorder == null) {
                MediaProjection projection = null;
                try {
                    projection = ScreenCaptureManager.getInstance().getProjection(this);
                    if (projection != null) {
                        projection.unregisterCallback(projectionCallback);
                        projection.registerCallback(projectionCallback, null);
                    }
                    // The failure counter is cleared whenever getProjection returns without
                    // throwing, even when it returns null.
                    PreferenceUtils.removePreference("projection_obtain_fail_times");
                } catch (SecurityException e) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("from", from);
                    data.put("living", living);
                    data.put("record", true);
                    ScreenshotApp.getInstance().getSessionManager().logEventWithMap("projection_security", data);
                    throw e;
                } catch (IllegalStateException e) {
                    ScreenCaptureManager.getInstance().release();
                    Toast.makeText(this, StringResources.retry_later, Toast.LENGTH_SHORT).show();
                }

                // A null projection ends the attempt with NOT_STARTED and no recorder is created.
                if (projection == null) {
                    FloatWindowManager.sRecordGuard = false;
                    RecordNavigator.notifyState(this, RecordNavigator.NOT_STARTED);
                } else {
                    // Elements 0 and 1 are the video width and height, and element 3 feeds the
                    // bitrate lookup.
                    int[] params = ScreenUtils.getVideoSize();
                    int videoBitRate = ScreenUtils.getBitrate(this, params[3]);
                    int frameRate = ScreenUtils.getFrameRate(this);
                    int rotation = (int) PreferenceUtils.getPreference("rotation", 0);
                    int width = params[0];
                    int height = params[1];
                    // 1 固定竖屏，2 固定横屏
                    if (rotation == 1) {
                        // Fixed portrait puts the shorter side first, for example 1920 by 1080
                        // becomes width 1080 and height 1920; fixed landscape does the reverse.
                        width = Math.min(params[0], params[1]);
                        height = Math.max(params[0], params[1]);
                    } else if (rotation == 2) {
                        width = Math.max(params[0], params[1]);
                        height = Math.min(params[0], params[1]);
                    }
                    // SurfaceEncoder is created with the main-looper handler and the live_save
                    // preference, default true.
                    recorder = new SurfaceEncoder(getApplicationContext(), handler, (boolean) PreferenceUtils.getPreference("live_save", true));
                    int orientation = getRotation();
                    String path = ScreenshotApp.newVideoPath();
                    boolean vip = PermissionUtil.check(ScreenshotApp.getInstance());
                    String source = (String) PreferenceUtils.getPreference("audio_source", "microphone");
                    int audioSource;
                    // Source 2 (mixing) needs a paid user; source 1 comes from paid playback or
                    // from the can_remote_submix preference even for free users; anything else
                    // uses 0.
                    if (vip && "mixing".equals(source)) {
                        audioSource = 2;
                    } else if ((vip && "playback".equals(source))
                            || (boolean) PreferenceUtils.getPreference("can_remote_submix", false)) {
                        audioSource = 1;
                    } else {
                        audioSource = 0;
                    }
                    // The rotation at start is recorded so that the orientation listener can later
                    // tell quarter turns from half turns.
                    recorder.setPath(path)
                            .setSize(width, height)
                            .setBitrate(videoBitRate)
                            .setFrameRate(frameRate)
                            .setIFrameInterval(1)
                            .setAudioEnabled(ScreenUtils.isAudioRecordingEnabled() && (boolean) PreferenceUtils.getPreference("can_record_audio", true))
                            .setAudioSource(audioSource)
                            .setNoiseCancelling((boolean) PreferenceUtils.getPreference("noise_cancelling", false))
                            .setMicrophoneVolume((int) PreferenceUtils.getPreference("source_microphone_volume", 100))
                            .setPlaybackVolume((int) PreferenceUtils.getPreference("source_playback_volume", 100))
                            .setAudioSampleRate(sampleRate)
                            .setAudioChannels(channelCount)
                            .setAudioBitrate(bitRate)
                            .setListener(recorderListener)
                            .setBitmapListener(screenshotCallback)
                            .setFormatListener(formatListener)
                            .setOrientation(orientation);
                    // Paid users always get the voice changer; free users get it while
                    // k_rtvc_rec_c is positive.
                    int voiceChangerCount = (int) PreferenceUtils.getPreference("k_rtvc_rec_c", 0);
                    if (vip || voiceChangerCount > 0) {
                        recorder.setAudioProcessor(audioSink);
                        // The trial count drops by one whenever it is positive, even for paid
                        // users, for example 3 becomes 2.
                        if (voiceChangerCount > 0) {
                            PitchProcessor.onTrialConsumed();
                            PreferenceUtils.putPreference("k_rtvc_rec_c", voiceChangerCount - 1);
                        }
                    }
                    int watermarkType = WatermarkHelper.getWatermarkType();
                    // Type 5 adds no watermark; type 6 for free users depends on the remaining
                    // trial count; every other type adds one.
                    boolean addWatermark = watermarkType != 5;
                    int watermarkCount = 0;
                    // Free users with type 6 and a count of 0 record without a watermark.
                    if (watermarkType == 6 && !vip) {
                        watermarkCount = (int) PreferenceUtils.getPreference("k_awm_rec_c", 0);
                        addWatermark = watermarkCount > 0;
                    }
                    if (addWatermark) {
                        ArrayList list = WatermarkHelper.buildWatermarkList();
                        if (list != null) {
                            for (Watermark watermark : (ArrayList<Watermark>) list) {
                                DecorationConfig config = new DecorationConfig();
                                config.source = watermark.getSource();
                                config.width = watermark.getWidth();
                                config.height = watermark.getHeight();
                                config.timeRange = new TimeSpan(0L, Long.MAX_VALUE);
                                // Each watermark is centred in from the bottom-right corner: with
                                // width 1080, watermark width 200 and offset 20, centerX is 1080 -
                                // 100 - 20 = 960.
                                float x = width;
                                config.centerX = x - watermark.getWidth() / 2.0F - watermark.getOffsetX(orientation);
                                float y = height;
                                config.centerY = y - watermark.getHeight() / 2.0F - watermark.getOffsetY(orientation);
                                // 旋转 90 度后的中心点
                                int next = orientation + 1;
                                // The rotated center swaps the frame's width and height and uses
                                // the offset of the next rotation, wrapping 3 to 0 with next % 4;
                                // the orientation listener swaps these in on a quarter turn.
                                config.oCenterX = y - watermark.getWidth() / 2.0F - watermark.getOffsetX(next % 4);
                                config.oCenterY = x - watermark.getHeight() / 2.0F - watermark.getOffsetY(next % 4);
                                recorder.addDecoration(config);
                            }
                        }
                        // One trial use is spent only when this recording actually got the trial
                        // watermark.
                        if (watermarkType == 6 && !vip && watermarkCount > 0) {
                            watermarkCount--;
                            PreferenceUtils.putPreference("k_awm_rec_c", watermarkCount);
                            WatermarkHelper.onTrialConsumed();
                        }
                    }
                    // record_mode 2 (basic) records through MediaRecorder; any other mode uses
                    // the advanced encoder path (recorder mode 0).
                    recorder.mode = (int) PreferenceUtils.getPreference("record_mode", 1) == 2 ? 2 : 0;
                    // The recording flags are set only after the recorder has started and the
                    // checker is watching the path.
                    recorder.start(projection);
                    ScreenRecordChecker.getInstance().startRecorder(path);
                    isRecording = true;
                    paused = false;
                    AdHelper.loadAdIfNeeded(this, "srl_rec_complete");
                }
            } else {
                // Reached when recorder was already set.
                FloatWindowManager.sRecordGuard = false;
                RecordNavigator.notifyState(this, RecordNavigator.NOT_STARTED);
            }
        }
    }

    /**
     * Full teardown of a recording; used by the stop command, the null-intent case and projection
     * loss.
     */
    public final void releaseResources(int from) {
        PreferenceUtils.putPreference("timer_stop_time", 0L);

        if (from == 1) {
            AppUtils.collapseStatusBar();
        }
        // Uses the same preference key as ACTION_START, so the orientation listener is removed
        // only when it was registered.
        String key = "rotation";
        if (StreamController.getInstance().hasUrl()) {
            key = "live_video_orientation";
        }
        int orientation = (int) PreferenceUtils.getPreference(key, 0);
        // Stop events are logged for origins 0, 1 and 2 only, as for start.
        if (orientation == 0) {
            sensorManager.unregisterListener(orientationListener);
        }
        if (from == 1) {
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStopNoti);
        } else if (from == 0) {
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStopFw);
        } else if (from == 2) {
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStopHome);
        }
        // The recording is stopped before IDLE is reported and the notification refreshed.
        stopRecording();
        RecordNavigator.notifyState(this, RecordNavigator.IDLE);
        unregisterScreenReceiver();
        updateNotificationState();
        ShakeDetector.getInstance().restart();
        if (storageObserver != null) {
            storageObserver.stopWatching();
            storageObserver = null;
        }
    }

    /**
     * Does nothing when no recorder exists; otherwise stops it and clears the shared flags and the
     * record guard together under lock.
     */
    public final void stopRecording() {
        synchronized (lock) {
            if (recorder != null) {
                recorder.stop();
                recorder = null;
                isRecording = false;
                paused = false;
                FloatWindowManager.sRecordGuard = false;
            }
        }
    }
    /**
     * The receiver object is kept after unregistering so that registerScreenReceiver can register
     * it again.
     */
    public final void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws, and that exception is
                // swallowed here.
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                // 可能未注册
            }
        }
    }
    public final void updateNotificationState() {
        // Pushes the current recState into the renderer when the entry has one, then shows the
        // notification under id 65538 in either case.
        NotificationRegistry.Entry entry = NotificationRegistry.getInstance().get(65538);
        if (entry != null
                && entry.callback instanceof NotificationRenderer) {
            ((NotificationRenderer) entry.callback).setState(recState);
        }
        NotificationRegistry.getInstance().show(65538);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before the first notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(this);
        }
        AppLogger.log("CoreService", "onCreate");

        // Before Android 14, the service goes foreground at creation; from 14 it waits for a
        // command, so handleStartForeground can pass a service type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Notification notice = buildNotification();
            startForeground(65538, notice);
        }

        // Control actions also arrive as broadcasts inside the app; the receiver is not exported,
        // so other apps cannot send them.
        controlReceiver = new ControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HOME);
        filter.addAction(ACTION_PAINT);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_RESUME);
        filter.addAction(ACTION_STOP);
        filter.addAction(ACTION_EXIT);
        // The export flag is passed only from Android 8, as in registerScreenReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }

        // Must be set before any command runs, since the recorder, the screenshot delay and the
        // error path all post to it.
        handler = new Handler(Looper.getMainLooper());

        // Must be set before ACTION_START registers the orientation listener.
        sensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Call state changes go to phoneStateListener; any exception thrown while registering
            // is ignored.
            if (telephonyManager != null) {
                // 监听电话状态
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            // 不算 错误 日志
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Teardown order: destroy the capture manager, remove both receivers and the orientation
        // listener, stop phone listening, then clear initialized.
        super.onDestroy();
        ScreenCaptureManager.getInstance().destroy();
        // controlReceiver is always registered in onCreate, so it is unregistered directly.
        unregisterReceiver(controlReceiver);
        unregisterScreenReceiver();
        sensorManager.unregisterListener(orientationListener);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            // 不算 错误 日志
        }
        // Cleared so that a later ACTION_INIT sets it again.
        initialized = false;
    }

    /**
     * 设置拓展浮窗
     */
    public final void updateOverlayState() {
        // Reads recState, so callers set it before calling this method.
        FloatWindowManager.getInstance().setRecState(recState);
        FloatWindowManager.getInstance().updateTimerVisibility();
        FloatWindowManager.getInstance().updateMenuIcons(false);
    }
}
