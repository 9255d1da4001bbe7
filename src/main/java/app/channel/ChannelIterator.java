/*
 * Iterates a channel: hasNext may suspend through the continuation, and next then returns the
 * element.
 */
package app.channel;

import kotlin.coroutines.Continuation;

public interface ChannelIterator<E> {

    public Object hasNext(Continuation continuation);

    public E next();

}
