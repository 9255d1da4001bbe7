/*
 * Chooses a channel implementation from a requested capacity and overflow strategy.
 * channelWithDefaults replaces masked arguments with their defaults and then calls Channel.
 */
package app.channel;

import kotlinx.coroutines.channels.BufferOverflow;

public abstract class Channels {

    public static final ReceiveChannelBase Channel(int capacity, BufferOverflow onBufferOverflow, K5.l_2 onUndeliveredElement) {
        switch (capacity) {
            // conflated
            case -1:
                if (onBufferOverflow != BufferOverflow.SUSPEND)
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                return new BufferedChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);

            // Capacity 0 with SUSPEND gives RendezvousChannel(0, handler). Any other strategy
            // gives a BufferedChannel of capacity 1 with that strategy.
            case 0:
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    return new RendezvousChannel(0, onUndeliveredElement);

                return new BufferedChannel(1, onBufferOverflow, onUndeliveredElement);

            // For -2, SUSPEND takes its capacity from
            // ReceiveChannelBase.Companion.defaultCapacity(). Any other strategy gets a
            // BufferedChannel of capacity 1.
            case -2:
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    return new RendezvousChannel(ReceiveChannelBase.Companion.defaultCapacity(), onUndeliveredElement);

                return new BufferedChannel(1, onBufferOverflow, onUndeliveredElement);

            // Integer.MAX_VALUE ignores onBufferOverflow and always gives a RendezvousChannel of
            // that capacity.
            case Integer.MAX_VALUE:
                return new RendezvousChannel(Integer.MAX_VALUE, onUndeliveredElement);

            default:
                // Any other value, for example 5 with DROP_LATEST, gives BufferedChannel(5,
                // DROP_LATEST, handler). With SUSPEND it gives RendezvousChannel(5, handler).
                // Negative values other than -1 and -2 are not rejected here.
                if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    return new RendezvousChannel(capacity, onUndeliveredElement);
                } else
                    return new BufferedChannel(capacity, onBufferOverflow, onUndeliveredElement);

        }
    }

    /**
     * Each set bit of mask replaces one argument by its default: bit 0 the capacity (0),
     * bit 1 the overflow strategy (SUSPEND), bit 2 the undelivered-element handler (null).
     */
    public static ReceiveChannelBase channelWithDefaults(int capacity, BufferOverflow onBufferOverflow, K5.l_2 onUndeliveredElement, int mask, Object unused) {
        return Channel((mask & 1) != 0 ? 0 : capacity, (mask & 2) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow, (mask & 4) != 0 ? null : onUndeliveredElement);
    }

}
