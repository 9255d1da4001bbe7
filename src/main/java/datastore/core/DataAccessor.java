/*
 * Exposes data as a Flow and offers a suspend-style updateAndGet that takes a two-argument
 * callback.
 */
package datastore.core;

public interface DataAccessor {
    kotlinx.coroutines.flow.Flow getData();

    Object updateAndGet(kotlin.jvm.functions.Function2 suspendCallback, kotlin.coroutines.Continuation continuation);
}
