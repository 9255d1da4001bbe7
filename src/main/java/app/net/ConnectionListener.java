/*
 * Callbacks for incoming messages and connection lifecycle events.
 */
package app.net;

public interface ConnectionListener {
    void onMessage(String message);

    void onConnected();

    void onDisconnected();

    void onFailed();

    void onClosed();
}
