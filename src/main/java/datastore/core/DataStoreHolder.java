/*
 * Gives access to a DataStoreImpl through getStore.
 */
package datastore.core;

public interface DataStoreHolder {
    DataStoreImpl getStore();
}
