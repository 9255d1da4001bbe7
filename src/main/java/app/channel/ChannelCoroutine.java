/*
 * A coroutine that is also a channel: every channel operation goes to the wrapped channel, and the
 * coroutine's own ending closes that channel.
 */
package app.channel;

import V5.L_2;

import kotlin.coroutines.CoroutineContext;

public final class ChannelCoroutine extends DelegatedChannel implements ReceiverChannel {

    public ChannelCoroutine(CoroutineContext parentContext, ReceiveChannelBase channel) {
        super(parentContext, channel, true, true);
    }

    @Override
    public void Q0(Throwable cause, boolean handled) {
        // The delegate is closed with the failure cause first. Only when that close returns false
        // and the cause was not already handled do the context and cause go to L_2.a.
        if (!getDelegate().close(cause) && !handled) {
            L_2.a(getContext(), cause);
        }
    }

    @Override
    public void R0(Object value) {
        onCompleted((w5.v_2) value);
    }

    /**
     * Normal completion closes the delegate with a null cause and ignores the value.
     */
    public void onCompleted(w5.v_2 value) {
        getDelegate().close(null);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

}
