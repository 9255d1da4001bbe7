package rtmp;

/**
 * Connection events of an RtmpClient. onConnected comes once publishing has started,
 * onConnectionFailed when the connection or the publish request fails, onFailed when a live
 * connection breaks, onStatus for any other stream status from the server, and onDisconnected
 * after disconnect.
 */
public interface RtmpConnectionCallback {
    void onConnected();

    void onFailed();

    void onConnectionFailed(String reason);

    void onStatus();

    void onDisconnected();
}
