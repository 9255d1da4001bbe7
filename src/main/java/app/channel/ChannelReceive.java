/*
 * Declares the receive side of a channel: cancel, suspending receive and receiveOrClosed,
 * iteration, a select clause for receiving, and non-suspending poll.
 */
package app.channel;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.selects.SelectClause1;

import java.util.concurrent.CancellationException;

public interface ChannelReceive<E> {
    void cancel(CancellationException cause);
    Object receive(Continuation continuation);
    Object receiveOrClosed(Continuation continuation);
    ChannelIterator iterator();
    SelectClause1 getOnReceive();
    Object poll();
}
