package logging;

import android.util.Log;

import info.AppInfo;

/**
 * The app's debug log on android.util.Log. Messages may be String.format patterns; the arguments
 * fill them.
 */
public class Logger {

    public static final String TAG = "Logger";

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void log(String msg, Object... args) {
        d(msg, args);
    }

    public static void d(String msg, Object... args) {
        String line = format(msg, args);
        Log.d(TAG, line);
        AppInfo.appendLog(TAG, line);
    }

    public static void logError(Throwable t, String msg) {
        Log.e(TAG, format(msg), t);
        AppInfo.appendLog(TAG, format(msg) + " " + t);
    }

    public static void logException(Throwable t, String msg) {
        logError(t, msg);
    }

}
