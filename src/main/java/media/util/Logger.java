/*
 * Formats log messages as "[tag@thread] ", then an optional "<Class.method:line>" caller marker,
 * then the formatted text. Each message goes to the Android log under one fixed tag and also to
 * AppInfo.appendLog. Every log method first checks the shared static logLevel against its own
 * Android priority, so nothing is formatted when the level filters it out; SdkInitializer sets
 * that level.
 */
package media.util;

import android.util.Log;

import info.AppInfo;

import java.util.Locale;

public abstract class Logger {
    public static boolean traceEnabled = false;
    public static int logLevel= Log.DEBUG;

    public static String formatMessage(String tag, String format, Object... args) {
        return buildMessage(traceEnabled, tag, format, args);
    }

    public static String buildMessage(boolean traceEnabled, String tag,
            String format, Object... args) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // A null or empty tag drops the "@" part: tag Cam on thread main gives "[Cam@main] ",
        // while no tag gives "[main] ".
        if (tag != null && !"".equals(tag)) {
            builder.append(tag);
            builder.append("@");
        }
        builder.append(Thread.currentThread().getName());
        builder.append("] ");

        if (traceEnabled) {
            final StackTraceElement[] stackTrace = new Throwable()
                    .fillInStackTrace().getStackTrace();
            // Frame 0 is this method; from index 2 on, any remaining Logger frames are skipped to
            // reach the first caller outside this class.
            for (int i = 2; i < stackTrace.length; i++) {
                // skip frames of this class to report the caller
                if (!stackTrace[i].getClassName().equals(Logger.class.getName())) {
                    String className = stackTrace[i].getClassName();
                    // Package and outer class names are stripped, so a.b.Outer$Inner becomes
                    // Inner.
                    className = className.substring(className.lastIndexOf('.') + 1);
                    className = className.substring(className.lastIndexOf('$') + 1);

                    builder.append(String.format(Locale.getDefault(), "<%s.%s:%d>", className,
                            stackTrace[i].getMethodName(), stackTrace[i].getLineNumber()));
                    break;
                }
            }
        }

        // The message text is itself the format string, rendered in the default locale: with args
        // 30, "%d fps" becomes "30 fps".
        builder.append(String.format(Locale.getDefault(), format, args));

        return builder.toString();
    }

    public static void logDebug(String tag, String msg, Object... args) {
        // Android priorities rise from VERBOSE to ASSERT, so a lower logLevel lets more through;
        // at ASSERT every method here stays silent.
        if (logLevel <= Log.DEBUG) {
            msg = formatMessage(tag, msg, args);

            Log.d("MediaSDK", msg);
            AppInfo.appendLog("MediaSDK", msg);
        }
    }

    public static void logError(String tag, String msg, Object... args) {
        if (logLevel <= Log.ERROR) {
            msg = formatMessage(tag, msg, args);

            Log.e("MediaSDK", msg);
            AppInfo.appendLog("MediaSDK", msg);
        }
    }

    public static void logErrorWithThrowable(String tag, Throwable throwable,
                                             String msg, Object... args) {
        if (logLevel <= Log.ERROR) {
            msg = formatMessage(tag, msg, args);

            Log.e("MediaSDK", msg, throwable);
            // The app log gets only the throwable's toString, while the Android log also receives
            // its stack trace.
            AppInfo.appendLog("MediaSDK", msg + " " + throwable);
        }
    }

    public static void logInfo(String tag, String msg, Object... args) {
        if (logLevel <= Log.INFO) {
            msg = formatMessage(tag, msg, args);

            Log.i("MediaSDK", msg);
            AppInfo.appendLog("MediaSDK", msg);
        }
    }

    public static void setLogLevel(int level){
        logLevel = level;
    }

    public static void logWarning(String tag, String msg, Object... args) {
        if (logLevel <= Log.WARN) {
            msg = formatMessage(tag, msg, args);

            Log.w("MediaSDK", msg);
            AppInfo.appendLog("MediaSDK", msg);
        }
    }

    public static void logWarningWithThrowable(String tag, Throwable throwable,
                                               String msg, Object... args) {
        if (logLevel <= Log.WARN) {
            msg = formatMessage(tag, msg, args);

            Log.w("MediaSDK", msg, throwable);
            AppInfo.appendLog("MediaSDK", msg + " " + throwable);
        }
    }
}
