package app.channel;

/**
 * Forwards to ChannelCancelKt and ChannelConsumeKt, with no extra logic.
 */
public abstract class ChannelsKt {

    public static final void cancelConsumed(ChannelReceive $this$cancelConsumed, Throwable cause) {
        ChannelCancelKt.cancelConsumed($this$cancelConsumed, cause);
    }

    public static final Object consume(Channel $this$consume, Object element) {
        return ChannelConsumeKt.consumeChannel($this$consume, element);
    }

}
