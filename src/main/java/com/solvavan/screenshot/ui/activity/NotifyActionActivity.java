/*
 * Turns a tap on a capture notification into an action on one file. createIntent packs the file
 * path, an action code and a video flag into an intent. handleIntent reads them back: action 1
 * shows the file in an ImageViewer dialog, and action 2 removes it from the video list or the
 * screenshot list. It then cancels the matching notification and closes the activity.
 */
package com.solvavan.screenshot.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.capture.NotificationRegistry;
import app.capture.ScreenshotManager;
import app.capture.VideoListManager;

import app.dialog.ImageViewer;

import app.ui2.BaseActivity;

public class NotifyActionActivity extends BaseActivity {
    private static final String EXTRA_ACTION = "extra_action";
    private static final String EXTRA_FILE = "extra_file";
    private static final String EXTRA_IS_VIDEO = "extra_is_video";

    public static Intent createIntent(Context context, String file, int action, boolean isVideo) {
        Intent intent = new Intent(context, NotifyActionActivity.class);
        intent.putExtra(EXTRA_FILE, file);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        // The new-task flag lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindViews() {
    }

    @Override
    public void handleIntent() {
        Intent intent = getIntent();
        String file = intent.getStringExtra(EXTRA_FILE);
        // A missing action reads as -1, which matches neither case, so only the notification
        // cancel and the finish below run.
        int action = intent.getIntExtra(EXTRA_ACTION, -1);
        boolean isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false);
        switch (action) {
            case 1:
                ImageViewer viewer = new ImageViewer(this, file, isVideo? "video/*":"image/*");
                viewer.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // For the viewer, finishing waits for the dialog to be dismissed, so the
                        // dialog keeps a host activity while it is shown.
                        finish();
                    }
                });
                viewer.show();
                break;
            case 2:
                if (isVideo) {
                    VideoListManager.getInstance().removeByPath(file);
                } else {
                    ScreenshotManager.getInstance().removeByPath(file);
                }
                finish();
                break;
        }
        // This runs for every action code, including unknown ones; the video flag chooses which of
        // the two notification ids is cancelled.
        NotificationRegistry.getInstance().cancel(isVideo? 65540:65541);
        // Action 1 is left out here because its finish happens in the dismiss listener.
        if (action != 1) {
            finish();
        }
    }

    @Override
    public void initViews() {

    }
}
