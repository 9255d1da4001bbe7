package datastore.core;

/**
 * Single-method update contract taking a callback and a continuation.
 */
public interface DataUpdater {
    Object update(K5.p_2 suspendCallback, B5.c_2 continuation);
}
