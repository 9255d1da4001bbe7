/*
 * Static forwarders: cancelConsumed goes unchanged to ChannelCancelKt.cancelConsumed, and consume
 * goes to ChannelConsumeKt.consumeChannel.
 */
package app.channel;

public abstract class ChannelsKt {

    public static final void cancelConsumed(ChannelReceive channel, Throwable cause) {
        ChannelCancelKt.cancelConsumed(channel, cause);
    }

    public static final Object consume(Channel channel, Object element) {
        return ChannelConsumeKt.consumeChannel(channel, element);
    }

}
