/*
 * Suspend-style migration: shouldMigrate and migrate both receive the current data, while cleanUp
 * takes only a Continuation.
 */
package datastore.core;

public interface MigrationSteps {
    Object cleanUp(kotlin.coroutines.Continuation continuation);

    Object migrate(Object currentData, kotlin.coroutines.Continuation continuation);

    Object shouldMigrate(Object currentData, kotlin.coroutines.Continuation continuation);
}
