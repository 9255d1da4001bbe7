/*
 * Suspend-style hook that receives a CorruptionException and returns its result through the
 * Continuation.
 */
package datastore.core;

import androidx.datastore.core.CorruptionException;

public interface CorruptionHandler {
    Object handleCorruption(CorruptionException corruptionException, kotlin.coroutines.Continuation continuation);
}
