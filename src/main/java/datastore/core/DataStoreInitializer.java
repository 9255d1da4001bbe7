/*
 * DataStoreBase extension with a single initialize step that takes a continuation.
 */
package datastore.core;

public interface DataStoreInitializer extends DataStoreBase {
    Object initialize(B5.c_2 continuation);
}
