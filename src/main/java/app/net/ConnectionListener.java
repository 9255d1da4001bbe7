package app.net;

/**
 * Callbacks for the lifecycle of one connection; onMessage receives each incoming string.
 */
public interface ConnectionListener {
    void onMessage(String str);

    void onConnected();

    void onDisconnected();

    void onFailed();

    void onClosed();
}
