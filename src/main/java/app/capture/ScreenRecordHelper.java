/*
 * Static wrapper that shows RecordController's prompt and tracks a recording flag.
 * requestRecording calls showPrompt, while startRecording calls showPromptIfDue. Only when that
 * call returns true is recording set and a listener registered, which forwards each reported path
 * to the session manager. stopRecording clears both again. Both prompt callbacks open the feedback
 * screen through ScreenCaptureController.
 */
package app.capture;

import record.RecordController;

import screen.ScreenCaptureController;

import util.AppInfoUtils;

import android.app.Activity;

import com.solvavan.screenshot.ScreenshotApp;

/**
 * 录屏辅助功能
 */
public abstract class ScreenRecordHelper {

    /**
     * Asks RecordController for the rate prompt. The passed callback opens the feedback screen on
     * the given activity.
     */
    public static void requestRecording(Activity activity) {
        RecordController.getInstance()
                .showPrompt(activity, true,
                        () -> {
                            ScreenCaptureController.getInstance().openFeedback(activity);
                        }, AppInfoUtils.getVersionCode());
    }

    public static boolean recording;

    public static void stopRecording() {
        recording = false;
        RecordController.getInstance().setListener(null);
    }

    /**
     * The listener ignores state and working and passes only the path on; it is replaced by null
     * in stopRecording.
     */
    public static boolean startRecording(Activity activity) {
        boolean result = RecordController.getInstance().showPromptIfDue(activity, true,
                () -> {
                    ScreenCaptureController.getInstance().openFeedback(activity);
                });
        if (result) {
            recording = true;
            RecordController.getInstance().setListener((state, working, path) -> {
                ScreenshotApp.getInstance().getSessionManager().notifyResult(path);
            });
        }
        return result;
    }
}
