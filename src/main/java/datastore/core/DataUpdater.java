/*
 * Suspend-style update taking a two-argument callback and a Continuation.
 */
package datastore.core;

public interface DataUpdater {
    Object update(kotlin.jvm.functions.Function2 suspendCallback, kotlin.coroutines.Continuation continuation);
}
