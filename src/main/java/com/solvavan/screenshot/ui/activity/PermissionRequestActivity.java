/*
 * Runs the permission chain that must succeed before a recording, a screenshot or a camera start,
 * from a 1x1 window that cannot be touched. start and startWithFlags pack the action, source and
 * live flag into an intent. getPermissions reads them into the fields and picks runtime
 * permissions for that action. handleIntent then requests notification access (start or
 * screenshot) or overlay access (camera). Results pass through onPermissionsResult and
 * onPermissionResult, an optional one-time battery-optimization step for start, and
 * handleRecordResult. That step either proceeds at once or asks ScreenCaptureManager for capture
 * and continues in onActivityResult. Several early-exit failure paths reset
 * FloatWindowManager.sRecordGuard to false.
 */
package com.solvavan.screenshot.ui.activity;

import app.permission.PermissionUtils;
import app.permission.Executable;

import app.rom.RomBase;

import app.res.StringResources;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welnedor.utils.permissions.PermissionActivity;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;

import app.capture.FloatWindowManager;
import app.capture.DeviceCapability;

import util.AppUtils;
import util.PreferenceUtils;

import app.ui2.BaseActivity;

import kotlin.Unit;

import app.storage.ScreenUtils;

import app.permission.PermissionGrantCallback;
import app.permission.PermissionRequester;

import projection.ScreenCaptureManager;
import control.RecordNavigator;

import androidx.core.content.ContextCompat;

public class PermissionRequestActivity extends BaseActivity {
    /**
     * Set only in getPermissions; it stays null until then, and handleIntent checks for that.
     */
    public Intent request;
    public String action;
    public boolean liveRequest;
    /**
     * Read from EXTRA_FROM with default 1; proceedAfterGranted reads the extra again from request
     * rather than using this field.
     */
    public int source;

    public static void start(Context context, String action, boolean fromRecordRequest, int from) {
        startWithFlags(context, action, fromRecordRequest, from, false);
    }

    public static void startWithFlags(Context context, String action, boolean fromRecordRequest, int from, boolean liveRequest) {
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.setAction(action);
        intent.putExtra(CoreService.EXTRA_FROM, from);
        intent.putExtra(CoreService.EXTRA_LIVE, liveRequest);
        // A non-activity context needs the new-task flag. If the app's current BaseActivity is not
        // resumed, it is finished and the task is cleared, so this activity starts in an emptied
        // task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = ScreenshotApp.getInstance().getActivity();
            if (activity != null && activity instanceof app.ui2.BaseActivity
                && !((app.ui2.BaseActivity) activity).isResumed()) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        // The fromRecordRequest parameter only picks the launch path. The liveRequest field is
        // read back from EXTRA_LIVE. Direct launches from an activity drop the transition
        // animation.
        if (fromRecordRequest) {
            // The record-request path wraps the intent in a PendingIntent with request code 0 and
            // sends it through sendIntentSafely instead of calling startActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, ScreenUtils.getPendingIntentFlags(true));
            app.ui2.BaseActivity.sendIntentSafely(pendingIntent);
        } else {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String[] getPermissions() {
        // These fields are read by handleIntent and every later step; a path that skips this
        // method leaves request null.
        request = getIntent();
        action = request.getAction();
        liveRequest = request.getBooleanExtra(CoreService.EXTRA_LIVE, false);
        source = request.getIntExtra(CoreService.EXTRA_FROM, 1);
        if (CoreService.ACTION_START.equals(action)) {
            Integer audioSetting = (Integer) PreferenceUtils.getPreference("audio_record", 0);
            // For example, audio_record 0 asks for the required permissions plus RECORD_AUDIO, and
            // any other value asks for the required permissions alone.
            if (audioSetting == 0) {
                return PermissionUtils.withPermission(PermissionUtils.getRequiredPermissions(), Manifest.permission.RECORD_AUDIO);
            } else {
                return PermissionUtils.getRequiredPermissions();
            }
        }

        if (CoreService.ACTION_SCREENSHOT.equals(action)) {
            return PermissionUtils.getRequiredPermissions();
        }

        if (CoreService.ACTION_CAMERA.equals(action)) {
            Boolean cameraOpen = (Boolean) PreferenceUtils.getPreference("camera_open", false);
            // With camera_open true, the camera action falls through to the base class list.
            if (!cameraOpen) {
                return new String[] {Manifest.permission.CAMERA};
            }
        }

        // Unknown actions also land here.
        return super.getPermissions();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindViews() {
    }

    @Override
    public void handleIntent() {
        // A null request means getPermissions never ran. Leave at once and clear
        // FloatWindowManager.sRecordGuard.
        if (request == null) {
            finish();
            FloatWindowManager.sRecordGuard = false;
            return;
        }
        // Start and screenshot go through a notification request with rationale. Its tip dialog
        // runs the executable on confirm, and its result goes to onPermissionResult.
        if (CoreService.ACTION_START.equals(action) || CoreService.ACTION_SCREENSHOT.equals(action)) {
            PermissionUtils.request(this)
                .notification()
                .withRationale()
                .onShowTips((ctx, input, exec) -> showNotificationTips(ctx, input, exec))
                .onResult(result -> onPermissionResult(result));
            return;
        }

        if (CoreService.ACTION_CAMERA.equals(action)) {
            Boolean cameraOpen = (Boolean) PreferenceUtils.getPreference("camera_open", false);
            // can_open_camera is refreshed only while camera_open is false.
            if (!cameraOpen) {
                PreferenceUtils.putPreference("can_open_camera", DeviceCapability.hasCamera());
            }
            // The application context is captured because this activity finishes right away, while
            // the overlay callback runs later.
            Context callbackContext = getApplicationContext();
            if (!RomBase.getInstance().canDrawOverlays(this)) {
                // Without overlay access, a tip screen is shown whose action requests the overlay;
                // if access is granted, onFloatWindowResult starts the camera.
                PermissionTipsActivity.start(
                    getApplicationContext(),
                    StringResources.float_window_tips_message,
                    () -> requestFloatWindow(callbackContext)
                );
                finish();
                return;
            }
            CoreService.startCamera(callbackContext, request);
            finish();
        }
    }

    public final void onFloatWindowResult(Context ctx, Boolean result) {
        // The float_window outcome is logged whether or not it was granted; the camera starts only
        // on true.
        ScreenshotApp.getInstance().getSessionManager().logPermission("float_window", result);
        if (result) {
            CoreService.startCamera(ctx, request);
        }
    }

    public final void requestFloatWindow(final Context context) {
        PermissionUtils.request(context)
            .overlay()
            .onResult((result) -> onFloatWindowResult(context, result));
    }

    public final void showNotificationTips(Context context, Void input, Executable executable) {
        // If the activity is finishing, no dialog is shown and the executable is not run from
        // here.
        if (!isFinishing()) {
            new MaterialAlertDialogBuilder(this)
                .setMessage(StringResources.permission_notification_tips)
                .setCancelable(false)
                .setPositiveButton(StringResources.dialog_confirm, (dialog, which) -> executable.execute())
                .show();
        }
    }

    public final void onPermissionResult(Boolean result) {
        // On denial the floating view is restored when overlay access exists, and the activity
        // closes.
        if (!result) {
            if (ScreenUtils.isOverlayGranted()) {
                FloatWindowManager.getInstance().onCenterTap();
                FloatWindowManager.getInstance().showGraffitiView();
            }
            finish();
        } else {
            if (ScreenUtils.isOverlayGranted()) {
                FloatWindowManager.getInstance().collapseMenu();
            }
            if (CoreService.ACTION_SCREENSHOT.equals(action)) {
                // A screenshot taken while a recording runs unpaused is routed to
                // ACTION_SCREENSHOT_WHEN_RECORDING and skips the capture request.
                if (CoreService.isRecording && !CoreService.paused) {
                    CoreService.startWithAction(this, CoreService.ACTION_SCREENSHOT_WHEN_RECORDING, request);
                    finish();
                    return;
                }
            }
            if (CoreService.ACTION_START.equals(action)) {
                // k_b_i_r is set to true before the prompt, so the battery step is offered at most
                // once; later starts go straight to handleRecordResult whatever the user chose.
                Boolean batteryPromptShown = (Boolean) PreferenceUtils.getPreference("k_b_i_r", false);
                if (!batteryPromptShown) {
                    PreferenceUtils.putPreference("k_b_i_r", true);
                    PermissionRequester.of(this)
                        .request(
                            callback -> requestBatteryOptimization(callback),
                            granted -> onBatteryOptimizationResult(granted)
                        );
                } else {
                    handleRecordResult();
                }
            } else {
                handleRecordResult();
            }
        }
    }

    /**
     * Returns null in place of Unit. The rationale callback closes over the grant callback:
     * confirm calls proceed, and cancel continues to handleRecordResult.
     */
    public final Unit requestBatteryOptimization(PermissionGrantCallback callback) {
        OptimizeDialogActivity.ResultCallback onResult = confirmed -> onBatteryRationaleResult(callback, confirmed);
        OptimizeDialogActivity.start(this, onResult);
        return null;
    }

    public final void onBatteryRationaleResult(PermissionGrantCallback callback, Boolean confirmed) {
        if (confirmed) {
            callback.proceed();
        } else {
            handleRecordResult();
        }
    }

    /**
     * granted is not checked; recording continues either way.
     */
    public final Unit onBatteryOptimizationResult(Boolean granted) {
        handleRecordResult();
        return null;
    }

    public final void handleRecordResult() {
        // If capture is already prepared, the activity proceeds and finishes here.
        if (ScreenCaptureManager.getInstance().isReady()) {
            proceedAfterGranted();
            finish();
        } else if (!ScreenCaptureManager.getInstance().requestCapture(this)) {
            FloatWindowManager.sRecordGuard = false;
            RecordNavigator.navigate(this, RecordNavigator.DESTINATION);
            AppUtils.showShortToast(StringResources.unsupported_record);
            finish();
        }
    }

    @Override
    public void setWindowSize() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // With a 1x1 size and the not-touchable flag, the window is effectively invisible, and
        // touches go to whatever lies behind it.
        attributes.width = 1;
        attributes.height = 1;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations after finish remove the exit transition, matching the launch path that
        // drops the enter animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 clears screen_capture_permission_guide and retries handleRecordResult
        // without finishing here.
        if (requestCode == 11) {
            PreferenceUtils.putPreference("screen_capture_permission_guide", false);
            handleRecordResult();
        } else {
            // Any other result goes to ScreenCaptureManager first; only RESULT_OK with non-null
            // data proceeds, and anything else navigates away and restores the floating view.
            ScreenCaptureManager.getInstance().handleResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK && data != null) {
                proceedAfterGranted();
            } else {
                RecordNavigator.navigate(this, RecordNavigator.DESTINATION);
                if (ScreenUtils.isOverlayGranted()) {
                    FloatWindowManager.getInstance().onCenterTap();
                }
            }
            finish();
        }
        // super runs after both branches, including after finish has been called.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void openLiveSettings() {
        LiveSettingActivity.startLiveSettings(this);
    }

    /**
     * For start, record whether a microphone exists. Live requests then open live settings.
     * Otherwise prepare capture and start now or after a timer. RecorderReadyActivity (the countdown) is used only
     * when overlays cannot be drawn. Source defaults to 1.
     */
    public final void proceedAfterGranted() {
        if (CoreService.ACTION_START.equals(action)) {
            PreferenceUtils.putPreference("can_record_audio", DeviceCapability.hasMicrophone());
            if (liveRequest) {
                openLiveSettings();
            } else {
                ScreenCaptureManager.getInstance().prepare();
                if (ScreenUtils.isTimerEnabled()) {
                    if (!RomBase.getInstance().canDrawOverlays(getApplicationContext())) {
                        RecorderReadyActivity.start(this);
                    } else {
                        CoreService.attachTimer(this, request.getIntExtra(CoreService.EXTRA_FROM, 1));
                    }
                } else {
                    CoreService.startWithSource(this, request.getIntExtra(CoreService.EXTRA_FROM, 1));
                }
            }
        } else if (CoreService.ACTION_SCREENSHOT.equals(action)) {
            CoreService.startScreenshot(this, request.getIntExtra(CoreService.EXTRA_FROM, 1));
        }
    }

    /**
     * For start, storage and audio flags are stored as true when denied. A denied required
     * permission with no rationale raises the tip. For camera and screenshot, any denial raises
     * it. deniedPermission keeps the last match.
     */
    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // Empty results, as in a cancelled request, count as a denial.
        if (grantResults.length == 0) {
            onPermissionResult(false);
            return;
        }
        boolean tip = false;
        String deniedPermission = null;
        for (int i = 0; i < permissions.length; i++) {
            // Only start logs per-permission outcomes; camera and screenshot check for denial
            // alone.
            if (CoreService.ACTION_START.equals(action)) {
                if (PermissionUtils.contains(PermissionUtils.getRequiredPermissions(), permissions[i])) {
                    ScreenshotApp.getInstance().getSessionManager().logPermission("storage", grantResults[i] != PackageManager.PERMISSION_GRANTED);
                } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    ScreenshotApp.getInstance().getSessionManager().logPermission("audio", grantResults[i] != PackageManager.PERMISSION_GRANTED);
                }
                // The rationale check covers the whole required set, not just permissions[i], so
                // the tip appears only once the system no longer offers a rationale for that set.
                if (PermissionUtils.contains(PermissionUtils.getRequiredPermissions(), permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !PermissionUtils.shouldShowRationale(this, PermissionUtils.getRequiredPermissions())) {
                    tip = true;
                    deniedPermission = permissions[i];
                }
            } else if (CoreService.ACTION_CAMERA.equals(action) || CoreService.ACTION_SCREENSHOT.equals(action)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    tip = true;
                    deniedPermission = permissions[i];
                }
            }
        }

        if (tip) {
            // The graffiti view is hidden while the dialog is up; the cancel button brings it back
            // when overlay access exists.
            FloatWindowManager.getInstance().hideGraffitiView();
            // This is a final copy so the anonymous listener can capture it; it holds the last
            // denied permission found in the loop.
            final String permission = deniedPermission;
            new AlertDialog.Builder(this)
                .setMessage(StringResources.permission_to_function)
                .setNegativeButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ScreenUtils.isOverlayGranted()) {
                            FloatWindowManager.getInstance().onCenterTap();
                            FloatWindowManager.getInstance().showGraffitiView();
                        }
                        FloatWindowManager.sRecordGuard = false;
                        RecordNavigator.navigate(PermissionRequestActivity.this, RecordNavigator.DESTINATION);
                        finish();
                    }
                })
                .setPositiveButton(StringResources.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If that permission is still denied, app details open and
                        // handlePermissionResult runs on return; otherwise every permission from
                        // this result is requested again.
                        if (ContextCompat.checkSelfPermission(PermissionRequestActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            PermissionActivity.requestAppDetails(PermissionRequestActivity.this, result -> handlePermissionResult(result));
                        } else {
                            requestPermissionsAgain(permissions);
                        }
                    }

                    private void handlePermissionResult(Object input) {
                        // Still without rationale, it restores the floating view when overlay is
                        // granted, then finishes. Otherwise it continues as granted.
                        if (!PermissionUtils.shouldShowRationale(PermissionRequestActivity.this,
                            PermissionUtils.getRequiredPermissions())) {
                            if (ScreenUtils.isOverlayGranted()) {
                                FloatWindowManager.getInstance().onCenterTap();
                                FloatWindowManager.getInstance().showGraffitiView();
                            }
                            finish();
                        } else {
                            onPermissionsGranted();
                        }
                    }
                })
                .setCancelable(false)
                .show();
        } else {
            // With no denial needing a tip, the flow continues through the base class granted
            // path.
            onPermissionsGranted();
        }
    }
}
