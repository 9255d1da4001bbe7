package media.stream;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import app.net.ConnectionListener;
import rtsp.RtspClient;

/**
 * Sends frames over RTSP; the connection is opened in setUrl, not in start. Client connected maps
 * to onPrepared, a failure or a refusal to onReset, and disconnected to onStopped.
 */
public class RtspSink extends AbstractStreamSink implements ConnectionListener {
    public RtspClient rtspClient = new RtspClient(this);

    /**
     * Does nothing: the client starts on connect.
     */
    @Override // media.stream.AbstractStreamSink
    public void start() {
    }

    @Override // media.stream.AbstractStreamSink
    public void writeAudioFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        this.rtspClient.sendAudioFrame(byteBuffer, bufferInfo);
    }

    @Override // media.stream.AbstractStreamSink
    public void writeVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        this.rtspClient.sendVideoFrame(byteBuffer, bufferInfo);
    }

    @Override // media.stream.AbstractStreamSink
    public void setAudioEnabled(boolean enabled) {
        this.rtspClient.setAudioEnabled(enabled);
    }

    @Override // media.stream.AbstractStreamSink
    public void setSampleRate(int sampleRate) {
        this.rtspClient.setSampleRate(sampleRate);
    }

    /**
     * Only SPS and PPS are passed; the third parameter is left null.
     */
    @Override // media.stream.AbstractStreamSink
    public void setCodecConfig(ByteBuffer sps, ByteBuffer pps) {
        this.rtspClient.setCodecConfig(sps, pps, null);
    }

    /**
     * The size is ignored for RTSP.
     */
    @Override
    public void setVideoSize(int w, int h) {
    }

    /**
     * The URL must be set before connect opens the session.
     */
    @Override // media.stream.AbstractStreamSink
    public void setUrl(String url) {
        this.rtspClient.setUrl(url);
        this.rtspClient.connect();
    }

    @Override // media.stream.AbstractStreamSink
    public void stop() {
        this.rtspClient.disconnect();
    }

    @Override // app.net.ConnectionListener
    public void onConnected() {
        onPrepared();
    }

    @Override // app.net.ConnectionListener
    public void onDisconnected() {
        onStopped();
    }

    /**
     * The client hands over a refusal from the server (its status line) as a message.
     */
    @Override // app.net.ConnectionListener
    public void onMessage(String message) {
        onReset();
    }

    @Override // app.net.ConnectionListener
    public void onClosed() {
    }

    @Override // app.net.ConnectionListener
    public void onFailed() {
        onReset();
    }
}
