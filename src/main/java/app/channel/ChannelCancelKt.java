package app.channel;

import V5.n0_2;

import java.util.concurrent.CancellationException;

public abstract class ChannelCancelKt {

    /**
     * A null cause cancels with null. A CancellationException is passed as is. Any other cause is
     * wrapped and kept as the cause.
     */
    public static final void cancelConsumed(ChannelReceive $this$cancelConsumed, Throwable cause) {
        CancellationException exception = null;
        if (cause != null) {
            if (cause instanceof CancellationException) exception = (CancellationException) cause;
            if (exception == null) exception = n0_2.a("Channel was consumed, consumer had failed", cause);
        }
        $this$cancelConsumed.cancel(exception);
    }

}
