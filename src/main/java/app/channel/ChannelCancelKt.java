/*
 * Cancels a receive channel after it has been consumed, turning an optional failure cause into the
 * CancellationException that cancel takes.
 */
package app.channel;

import kotlinx.coroutines.ExceptionsKt;

import java.util.concurrent.CancellationException;

public abstract class ChannelCancelKt {

    public static final void cancelConsumed(ChannelReceive channel, Throwable cause) {
        CancellationException exception = null;
        // A null cause cancels with null. A CancellationException is passed on as is. Any other
        // cause is wrapped with a fixed message and kept as the new exception's cause.
        if (cause != null) {
            if (cause instanceof CancellationException) exception = (CancellationException) cause;
            if (exception == null) exception = ExceptionsKt.CancellationException("Channel was consumed, consumer had failed", cause);
        }
        channel.cancel(exception);
    }

}
