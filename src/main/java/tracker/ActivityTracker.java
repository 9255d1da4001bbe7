package tracker;

import android.app.Application;

/**
 * Holds the running application; ScreenshotApp sets it in onCreate and getInstance reads it.
 */
public final class ActivityTracker {
    public static Application app;

    private ActivityTracker() {
    }
}
