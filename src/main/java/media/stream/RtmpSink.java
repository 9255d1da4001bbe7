/*
 * Adapts an RTMP client to the sink contract: the client is built with this sink as its connection
 * callback, each sink operation is handed to the client, and client connection events are turned
 * into the inherited onPrepared, onReset and onStopped, which reach the delegate.
 */
package media.stream;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import rtmp.RtmpClient;
import rtmp.RtmpConnectionCallback;

public class RtmpSink extends AbstractStreamSink implements RtmpConnectionCallback {
    /**
     * Created with the sink itself, so client events come back through the callback methods below.
     */
    public RtmpClient rtmpClient = new RtmpClient(this);

    @Override // media.stream.AbstractStreamSink
    public void start() {
        this.rtmpClient.start();
    }

    @Override // media.stream.AbstractStreamSink
    public void writeAudioFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        this.rtmpClient.sendAudioFrame(byteBuffer, bufferInfo);
    }

    @Override // media.stream.AbstractStreamSink
    public void writeVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        this.rtmpClient.sendVideoFrame(byteBuffer, bufferInfo);
    }

    @Override // media.stream.AbstractStreamSink
    public void setAudioEnabled(boolean enabled) {
        this.rtmpClient.setAudioEnabled(enabled);
    }

    @Override // media.stream.AbstractStreamSink
    public void setSampleRate(int sampleRate) {
        this.rtmpClient.setSampleRate(sampleRate);
    }

    @Override // media.stream.AbstractStreamSink
    public void setCodecConfig(ByteBuffer sps, ByteBuffer pps) {
        this.rtmpClient.setCodecConfig(sps, pps);
    }

    @Override // media.stream.AbstractStreamSink
    public void setVideoSize(int width, int height) {
        this.rtmpClient.setVideoSize(width, height);
    }

    @Override // media.stream.AbstractStreamSink
    public void setUrl(String url) {
        // Setting the URL opens the connection, so setDelegate must come first for the connected
        // or failed callback to reach anyone.
        this.rtmpClient.connect(url);
    }

    @Override // media.stream.AbstractStreamSink
    public void stop() {
        this.rtmpClient.disconnect();
    }

    @Override // rtmp.RtmpConnectionCallback
    public void onFailed() {
        // A plain failure and onConnectionFailed both end in onReset; the reason text is not
        // passed on.
        onReset();
    }

    @Override // rtmp.RtmpConnectionCallback
    public void onConnected() {
        onPrepared();
    }

    @Override // rtmp.RtmpConnectionCallback
    public void onConnectionFailed(String reason) {
        onReset();
    }

    /**
     * Status events produce no listener callback.
     */
    @Override // rtmp.RtmpConnectionCallback
    public void onStatus() {
    }

    @Override // rtmp.RtmpConnectionCallback
    public void onDisconnected() {
        onStopped();
    }
}
