/*
 * Tests times against a TimeSpan whose start and end hold Long values. A null span counts as
 * unbounded, so it contains every time, has started and never ends. isWithin excludes both ends,
 * while hasStarted includes the start.
 */
package media.util;

import range.TimeSpan;

public abstract class TimeSpanUtils {
    public static boolean isWithin(TimeSpan timeSpan, long time) {
        return timeSpan == null || (Long) timeSpan.start < time && (Long) timeSpan.end > time;
    }

    public static long getStart(TimeSpan timeSpan) {
        return timeSpan == null ? 0 : (Long) timeSpan.start;
    }

    public static boolean hasStarted(TimeSpan timeSpan, long time) {
        return timeSpan == null || (Long) timeSpan.start <= time;
    }

    public static boolean hasEnded(TimeSpan timeSpan, long time) {
        return timeSpan != null && (Long) timeSpan.end < time;
    }
}
