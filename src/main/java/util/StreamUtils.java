/*
 * Writes a byte range to a stream, then flushes and closes it, even after a failure.
 */
package util;

import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamUtils {
    /**
     * An IOException from write, flush or close becomes false.
     */
    public static boolean writeQuietly(OutputStream outputStream, byte[] buffer, int offset, int length) {
        try {
            return StreamUtils.writeAndClose(outputStream, buffer, offset, length);
        } catch (IOException e) {
        }
        return false;
    }

    public static boolean writeAndClose(OutputStream outputStream, byte[] buffer, int offset, int length) throws IOException {
        try {
            outputStream.write(buffer, offset, length);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        return true;
    }
}
