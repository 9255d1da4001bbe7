/*
 * Exposes R.array IDs as non-final static fields, set once when the class loads, so any code can
 * reassign them.
 */
package app.res;

/**
 * Holds string array resource IDs, copied from R like ViewIds.
 */
public abstract class ArrayRes {
    public static int audio_record = R.array.audio_record;
    public static int feedback_category = R.array.feedback_category;
    public static int location = R.array.location;
    public static int orientation = R.array.orientation;
    public static int timer_count = R.array.timer_count;
    public static int video_bps = R.array.video_bps;
    public static int video_fps = R.array.video_fps;
    public static int video_resolution = R.array.video_resolution;
}
