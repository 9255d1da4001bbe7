/*
 * Suspend-style store operations for editing, reading and incrementing the version, and updating
 * data; every call except getDataFlow takes a Continuation.
 */
package datastore.core;

public interface DataStoreApi {
    Object edit(kotlin.jvm.functions.Function1 channelBlock, kotlin.coroutines.Continuation continuation);

    Object incrementVersion(kotlin.coroutines.Continuation continuation);

    kotlinx.coroutines.flow.Flow getDataFlow();

    Object getVersion(kotlin.coroutines.Continuation continuation);

    Object updateData(kotlin.jvm.functions.Function2 suspendCallback, kotlin.coroutines.Continuation continuation);
}
