/*
 * Writes each message to Logcat at info level and also appends it to AppInfo's log. Errors go
 * under one fixed tag, and the stored text gets the throwable's toString appended.
 */
package app.res;

import android.util.Log;

import info.AppInfo;

/**
 * Log of the application's own events and caught errors.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
        AppInfo.appendLog(tag, msg);
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
        AppInfo.appendLog(TAG, msg + " " + t);
    }

    public static void logThrowable(Throwable t) {
        logError(String.valueOf(t), t);
    }
}
