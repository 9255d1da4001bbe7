package common;

import android.util.Log;

import info.AppInfo;

/**
 * Info log of the base activities; the message is a String.format pattern.
 */
public final class Logger {
    private Logger() {
    }

    public static void logInfo(String format, Object... args) {
        Log.i("BaseActivity", String.format(format, args));
        AppInfo.appendLog("BaseActivity", String.format(format, args));
    }
}
