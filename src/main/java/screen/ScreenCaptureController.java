package screen;

import android.app.Activity;

import info.AppInfo;

/**
 * Opens the feedback screen for a low rating, from the screen that showed the rate prompt.
 */
public class ScreenCaptureController {
    private static ScreenCaptureController instance;

    public static synchronized ScreenCaptureController getInstance() {
        if (instance == null) {
            instance = new ScreenCaptureController();
        }
        return instance;
    }

    public void openFeedback(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            AppInfo.getInstance().sendFeedback(activity);
        }
    }
}
