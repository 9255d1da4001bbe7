package datastore.core;

/**
 * Migration contract with a check, the migration itself and a cleanup step.
 */
public interface MigrationSteps {
    Object cleanUp(B5.c_2 continuation);

    Object migrate(Object obj, B5.c_2 continuation);

    Object shouldMigrate(Object obj, B5.c_2 continuation);
}
