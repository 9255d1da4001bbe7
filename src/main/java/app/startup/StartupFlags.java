package app.startup;

import android.app.Activity;

/**
 * Marks the once-per-process start step that the home screen runs when notifications are
 * available (before or after asking for them).
 */
public final class StartupFlags {
    public static boolean initialized;

    private StartupFlags() {
    }

    public static void init(Activity activity) {
        initialized = true;
    }
}
