/*
 * Callback set shared by sinks, the controller and its listeners.
 */
package media.stream;

public interface StreamListener {
    void onPrepared();

    void onStopped();

    void onReset();
}
