/*
 * Declares the send side of a channel: checking whether sending is closed, closing with a cause,
 * registering a close handler, suspending send and non-suspending trySend. It also provides a
 * static helper that fills in a default cause for close.
 */
package app.channel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface Channel {

    boolean isClosedForSend();
    boolean close(Throwable cause);
    void invokeOnClose(Function1 handler);
    Object send(Object element, Continuation continuation);
    Object trySend(Object element);

    abstract class ChannelDefaults {

        /**
         * Closes the channel; bit 0 of mask replaces the cause by null.
         */
        public static boolean close(Channel channel, Throwable cause, int mask, Object marker) {
            // A non-null marker always throws, so only calls with a null marker reach
            // channel.close.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }
            return channel.close((mask & 1) != 0 ? null : cause);
        }
    }

}
