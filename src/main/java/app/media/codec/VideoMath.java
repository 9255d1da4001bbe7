package app.media.codec;

/**
 * Size alignment and bitrate estimation for video encoder settings.
 */
public abstract class VideoMath {
    /** Rounds value down to a multiple of block, so an aligned size stays inside the source. */
    public static int align(int value, int block) {
        if (block <= 1) {
            return value;
        }
        return value / block * block;
    }

    /** A bitrate in bits per second for the size and frame rate (0.15 bits per pixel). */
    public static int estimateBitrate(int width, int height, int fps) {
        return (int) (width * (long) height * fps * 0.15f);
    }
}
