package net.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Debug log of the request classes. MarkerLog collects the named steps of one request with their
 * thread and time and writes them out when the request finishes.
 */
public final class Logger {
    public static final String TAG = "net";

    private Logger() {
    }

    public static void debug(String format, Object... args) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format(Locale.US, format, args));
        }
    }

    public static class MarkerLog {
        public static boolean enabled = Log.isLoggable(TAG, Log.VERBOSE);

        private final ArrayList<String> markers = new ArrayList<>();
        private final long start = System.currentTimeMillis();
        private boolean finished;

        public synchronized void add(String name, long threadId) {
            if (!finished) {
                markers.add(String.format(Locale.US, "(+%d ms) [%d] %s", System.currentTimeMillis() - start, threadId, name));
            }
        }

        public synchronized void finish(String header) {
            finished = true;
            Log.d(TAG, String.format(Locale.US, "(%d ms) %s", System.currentTimeMillis() - start, header));
            for (String marker : markers) {
                Log.d(TAG, marker);
            }
        }
    }
}
