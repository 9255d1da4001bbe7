package app.permission;

/**
 * Receives the outcome of a permission request.
 */
public interface ResultHandler<T> {
    void onResult(T result);
}
