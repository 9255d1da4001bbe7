package app.channel;

import B5.c_2;
import e6.f_2;

import java.util.concurrent.CancellationException;

/**
 * Receiving side of a channel. The type parameter E is used by no method.
 */
public interface ChannelReceive<E> {
    void cancel(CancellationException cause);
    Object receive(c_2 continuation);
    Object receiveOrClosed(c_2 continuation);
    ChannelIterator iterator();
    f_2 getOnReceive();
    Object poll();
}
