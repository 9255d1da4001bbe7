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
        String line = String.format(format, args);
        Log.i("BaseActivity", line);
        AppInfo.appendLog("BaseActivity", line);
    }
}
