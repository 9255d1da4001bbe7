/*
 * Initializer that can also migrate a given object through a continuation.
 */
package datastore.core;

public interface MigrationHandler extends DataStoreInitializer {
    Object migrate(Object obj, B5.c_2 continuation);
}
