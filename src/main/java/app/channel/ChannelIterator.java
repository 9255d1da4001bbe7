package app.channel;

import B5.c_2;

/**
 * hasNext may suspend through the continuation. Call next only after hasNext yields true.
 */
public interface ChannelIterator<E> {

    public Object hasNext(c_2 continuation);

    public E next();

}
