/*
 * Wraps a value together with its version and an expected hash. verifyImmutable recomputes the
 * hash and throws IllegalStateException on a mismatch, so an in-place change to a wrapped value is
 * caught when it is checked.
 */
package datastore.core;

public final class ImmutableDataWrapper extends DataWrapper {
    public final int expectedHash;
    public final Object value;

    public ImmutableDataWrapper(Object value, int expectedHash, int version) {
        super(version, null);
        this.value = value;
        this.expectedHash = expectedHash;
    }

    // Fails when the stored value's hash no longer matches the one recorded on wrapping.
    public final void verifyImmutable() {
        // A null value counts as hash 0, so wrapping null only passes the check when expectedHash
        // is 0.
        if ((this.value != null ? this.value.hashCode() : 0) != this.expectedHash) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
        }
    }

    public final Object getValue() {
        return this.value;
    }
}
