/*
 * Base for the stream sinks: subclasses implement the abstract frame, format, URL and start/stop
 * operations against a protocol client, while the three final callbacks forward connection events
 * to one delegate, which StreamController sets to itself.
 */
package media.stream;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public abstract class AbstractStreamSink implements StreamListener {

    /**
     * Receives the forwarded callbacks; while it is null, events are dropped.
     */
    public StreamListener delegate;

    public abstract void start();

    public abstract void writeAudioFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void writeVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void setAudioEnabled(boolean enabled);

    public abstract void setSampleRate(int sampleRate);

    public abstract void setCodecConfig(ByteBuffer sps, ByteBuffer pps);

    public abstract void setVideoSize(int width, int height);

    public abstract void setUrl(String url);

    public abstract void stop();

    @Override
    public final void onPrepared() {
        // Each callback does nothing while no delegate is set.
        if (this.delegate != null) {
            this.delegate.onPrepared();
        }
    }

    @Override
    public final void onStopped() {
        if (this.delegate != null) {
            this.delegate.onStopped();
        }
    }

    @Override
    public final void onReset() {
        if (this.delegate != null) {
            this.delegate.onReset();
        }
    }

    public void setDelegate(StreamListener delegate) {
        this.delegate = delegate;
    }
}
