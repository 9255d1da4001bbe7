package app.capture;

/**
 * Tells AppInitializer whether the store must be cleared on a later launch. No schema change of
 * this version asks for it, so the store is kept.
 */
public class DatabaseReset {
    public static boolean isRequired() {
        return false;
    }
}
