package datastore.core;

/**
 * Exposes the data stream plus an update driven by a callback.
 */
public interface DataAccessor {
    Z5.e_2 getData();

    Object updateAndGet(K5.p_2 suspendCallback, B5.c_2 continuation);
}
