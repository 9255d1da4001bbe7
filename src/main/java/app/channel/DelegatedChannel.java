/*
 * Base for a coroutine that is also a channel. It passes the parent context and the two flags to
 * V5.a_2, and forwards send, trySend, receive, close, iteration, polling and close handlers to one
 * wrapped channel. Cancellation differs: cancel supplies a JobCancellationException when given
 * null, and M then cancels both the delegate and this coroutine with the same exception.
 */
package app.channel;

import B5.c_2;
import K5.l_2;
import V5.D0_2;
import e6.f_2;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobCancellationException;

public abstract class DelegatedChannel extends V5.a_2 implements ReceiveChannelBase {

    /**
     * Set once in the constructor; every forwarded call reaches this same instance.
     */
    public final ReceiveChannelBase delegate;

    public DelegatedChannel(
            CoroutineContext parentContext, ReceiveChannelBase delegate,
            boolean initParentJob, boolean active) {
        super(parentContext, initParentJob, active);
        this.delegate = delegate;
    }

    @Override
    public boolean close(Throwable cause) {
        return delegate.close(cause);
    }

    public final ReceiveChannelBase getDelegate() {
        return delegate;
    }

    @Override
    public boolean isClosedForSend() {
        return delegate.isClosedForSend();
    }

    @Override
    public void M(Throwable cause) {
        // D0_2.I0 turns the cause into a CancellationException. The delegate is cancelled with it
        // first, and the same exception is then passed to K.
        CancellationException cancellationException = D0_2.I0(this, cause, null, 1, null);
        delegate.cancel(cancellationException);
        K(cancellationException);
    }

    @Override
    public final void cancel(CancellationException cause) {
        // An already cancelled coroutine returns at once, so repeated cancel calls do not reach M
        // again.
        if (isCancelled())
            return;
        // A null cause is replaced by a JobCancellationException built from the message
        // D0_2.E(this), no cause, and this coroutine as the job.
        if (cause == null)
            cause = new JobCancellationException(D0_2.E(this), null, this);
        M(cause);
    }

    @Override
    public Object receive(c_2 continuation) {
        return delegate.receive(continuation);
    }

    @Override
    public Object receiveOrClosed(c_2 continuation) {
        // The delegate's result is saved, C5.a_2.f() is called, and the result is then returned
        // unchanged.
        Object v = delegate.receiveOrClosed(continuation);
        C5.a_2.f();
        return v;
    }

    @Override
    public ChannelIterator iterator() {
        return delegate.iterator();
    }

    @Override
    public Object trySend(Object v) {
        return delegate.trySend(v);
    }

    @Override
    public void invokeOnClose(l_2 handler) {
        delegate.invokeOnClose(handler);
    }

    @Override
    public f_2 getOnReceive() {
        return delegate.getOnReceive();
    }

    @Override
    public Object poll() {
        return delegate.poll();
    }

    @Override
    public Object send(Object v, c_2 sendContinuation) {
        return delegate.send(v, sendContinuation);
    }

}
