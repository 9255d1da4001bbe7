package datastore.core;

import androidx.datastore.core.CorruptionException;

/**
 * Decides the outcome when reading stored data raises CorruptionException.
 */
public interface CorruptionHandler {
    Object handleCorruption(CorruptionException corruptionException, B5.c_2 continuation);
}
