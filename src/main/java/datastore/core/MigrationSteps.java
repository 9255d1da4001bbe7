package datastore.core;

/**
 * Migration contract with a check, the migration itself and a cleanup step.
 */
public interface MigrationSteps {
    Object cleanUp(kotlin.coroutines.Continuation continuation);

    Object migrate(Object obj, kotlin.coroutines.Continuation continuation);

    Object shouldMigrate(Object obj, kotlin.coroutines.Continuation continuation);
}
