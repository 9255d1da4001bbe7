/*
 * Tools dialog with camera, floating paint and live entries for the recording overlay; each entry
 * acts once and the dialog then closes. launch starts it either directly or through a
 * PendingIntent. From a non-activity context, launch may first finish the app's current
 * floating-window page and clear its task. initViews shows the camera_open and fw_paint_enable
 * preferences in the switches. onClick passes camera and live requests to
 * PermissionRequestActivity with CoreService actions, and for paint flips the preference and
 * rebuilds the FloatWindowManager menu and paint view to match.
 */
package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.view.SettingsItemView;

import app.core.lib.ui.FloatWindowPage;
import app.capture.FloatWindowManager;
import util.PreferenceUtils;
import app.ui2.BaseActivity;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

public class RecordToolsActivity extends BaseActivity implements View.OnClickListener {
    public static void launch(Context context, boolean overlay) {
        Intent intent = new Intent(context, RecordToolsActivity.class);
        // Starting an activity from a service or another non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = ScreenshotApp.getInstance().getActivity();
            if(activity != null && activity instanceof FloatWindowPage) {
                FloatWindowPage fwPage = (FloatWindowPage) activity;
                // A floating-window page that is not kept alive is finished and the task cleared,
                // so the dialog opens in a fresh task rather than on top of it; a kept-alive page
                // or any other activity stays.
                if(!fwPage.isKeepAlive()) {
                    if(!activity.isFinishing()) {
                        activity.finish();
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
        }
        if (overlay) {
            // With overlay set, the intent goes through a PendingIntent with request code 0 and
            // FLAG_UPDATE_CURRENT; if it was cancelled, the exception is swallowed and no dialog
            // appears.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {

            }
        } else {
            ContextCompat.startActivity(context, intent, null);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recordtools;
    }

    @Override
    public void initViews() {
        // Switch states come from preferences and are false when unset; ic_close also gets this
        // listener but has no case in onClick, so it only closes the dialog.
        SettingsItemView cameraView = findViewById(R.id.recordtools_camera);
        cameraView.setChecked((Boolean) PreferenceUtils.getPreference("camera_open", false));
        cameraView.setOnClickListener(this);
        SettingsItemView paintView = findViewById(R.id.recordtools_fw_paint);
        paintView.setChecked((Boolean) PreferenceUtils.getPreference("fw_paint_enable", false));
        paintView.setOnClickListener(this);
        findViewById(R.id.ic_close).setOnClickListener(this);
        SettingsItemView liveView = findViewById(R.id.recordtools_live);
        liveView.setTitle(R.string.live);
        liveView.setOnClickListener(this);
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordtools_camera:
                // Camera toggling is handed to PermissionRequestActivity with ACTION_CAMERA; this
                // dialog does not change camera_open itself.
                PermissionRequestActivity.start(this, CoreService.ACTION_CAMERA, false, 1);
                break;
            case R.id.recordtools_fw_paint:
                // wasEnabled is the value before the toggle, so !wasEnabled below means paint was
                // just turned on. That attaches the paint view and uses the menu layout without the
                // paint entry.
                boolean wasEnabled = (Boolean) PreferenceUtils.getPreference("fw_paint_enable", false);
                // toggle the paint setting and rebuild the floating menu
                PreferenceUtils.putPreference("fw_paint_enable", !wasEnabled);
                FloatWindowManager fwManager = FloatWindowManager.getInstance();
                // The menu is removed first and then rebuilt from a layout chosen by the new paint
                // state, then collapsed with its icons and layout refreshed.
                fwManager.removeMenuView();
                if(!wasEnabled) {
                    fwManager.showPaintView();
                    fwManager.initMenu(getApplicationContext(), R.layout.layout_float_window_menu_no_paint, null);
                } else {
                    fwManager.removePaintView();
                    fwManager.initMenu(getApplicationContext(), R.layout.layout_float_window_menu, null);
                }
                fwManager.collapseMenu();
                fwManager.updateMenuIcons(false);
                fwManager.updateMenuLayout(false);
                break;
            case R.id.recordtools_live:
                // Live goes through the capture permission broker as a live request.
                PermissionRequestActivity.startWithFlags(this, CoreService.ACTION_START, false, 1, true);
                break;
        }
        // Every click, the close icon included, reaches this call, so the dialog closes after one
        // action.
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
