/*
 * Lets Glide read the same ByteBuffer more than once. The nested factory wraps a buffer in a
 * rewinder, and each rewindAndGet moves its position back to 0 and returns the very same buffer
 * object, so all readers share one buffer and its state.
 */
package app.glide.data;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer rewindAndGet() {
        // Called through Buffer so the call binds to Buffer.position(int)
        ((Buffer) this.buffer).position(0);
        // Only the position is reset; a limit left by an earlier reader still applies.
        return this.buffer;
    }

    @Override
    public void cleanup() {
    }

    public static class ByteBufferRewinderFactory implements DataRewinder.Factory {
        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object data) {
            // Throws ClassCastException when the data is not a ByteBuffer.
            return newRewinder((ByteBuffer) data);
        }

        public DataRewinder newRewinder(ByteBuffer byteBuffer) {
            return new ByteBufferRewinder(byteBuffer);
        }
    }
}
