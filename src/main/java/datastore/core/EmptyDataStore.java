/*
 * Shared DataWrapper instance built with version -1 and a null second argument.
 */
package datastore.core;

public final class EmptyDataStore extends DataWrapper {
    public static final EmptyDataStore INSTANCE = new EmptyDataStore();

    public EmptyDataStore() {
        super(-1, null);
    }
}
