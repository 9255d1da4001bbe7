/*
 * Process-wide controller that picks a sink by URL scheme, configures it, and fans its connection
 * events out to registered listeners. connect creates the sink and a fresh VideoEncoder,
 * prepareVideo starts that encoder, and sendFrame or the encoder's writeVideoFrame push data into
 * the sink. The sink reports back through onPrepared, onReset and onStopped with this controller
 * as delegate; onReset and onStopped drop the sink, after which every forwarding method returns
 * without effect.
 */
package media.stream;

import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class StreamController implements StreamListener {

    public static volatile StreamController instance;
    public AbstractStreamSink sink;
    public String url;
    public final ArrayList listeners = new ArrayList();
    public VideoEncoder encoder;
    /**
     * Set once the sink of the current connect reports onPrepared.
     */
    public boolean prepared;

    public static StreamController getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (StreamController.class) {
                if (instance == null) {
                    instance = new StreamController();
                }
            }
        }
        return instance;
    }

    public void addListener(StreamListener listener) {
        // Duplicates are judged by equals, so a listener registered twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (this.sink == null) {
            return;
        }
        this.sink.start();
    }

    public boolean hasUrl() {
        return (this.url == null) ? false : true;
    }

    public void prepareVideo(Resources resources, MediaFormat format, int width, int height, int bitrate, int fps, int iFrameInterval) {
        if (this.sink == null) {
            return;
        }
        this.encoder.start(resources, format, width, height, bitrate, fps, iFrameInterval);
    }

    public void removeListener(StreamListener listener) {
        listeners.remove(listener);
    }

    public void resetVideo() {
        if (this.sink == null) {
            return;
        }
        this.encoder.reset();
    }

    public void sendFrame(boolean isAudio, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Frames pass only while a sink exists and the encoder is not ready; between startEncoding
        // and stopCodec the encoder reports ready and these frames are dropped.
        if (this.sink == null || this.encoder.isReady()) {
            return;
        }
        if (isAudio) {
            this.sink.writeAudioFrame(byteBuffer, bufferInfo);
        } else {
            this.sink.writeVideoFrame(byteBuffer, bufferInfo);
        }
    }

    public void writeVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // No encoder state is checked here, so the still-image encoder can write through while
        // sendFrame holds other frames back.
        if (this.sink == null) {
            return;
        }
        this.sink.writeVideoFrame(byteBuffer, bufferInfo);
    }

    public void sendCodecConfig(MediaFormat mediaFormat,MediaFormat extFormat) {
        if (this.sink == null) {
            return;
        }
        if (mediaFormat != null) {
            // For AVC output, csd-0 and csd-1 hold the SPS and PPS.
            this.sink.setCodecConfig(mediaFormat.getByteBuffer("csd-0"), mediaFormat.getByteBuffer("csd-1"));
        }
    }

    @Override // media.stream.StreamListener
    public void onStopped() {
        this.url = null;
        this.sink = null;
        for (int i = 0; i < this.listeners.size(); i++) {
            StreamListener l = (StreamListener) this.listeners.get(i);
            if (l != null) {
                l.onStopped();
            }
        }
    }

    public void setVideoResolution(int width, int height) {
        if (this.sink == null) {
            return;
        }
        this.sink.setVideoSize(width, height);
    }

    public void connect(String url, String imagePath) {
        String trimmedUrl = url.trim();
        String lowerCaseUrl = trimmedUrl.toLowerCase();
        if (lowerCaseUrl.startsWith("rtmp")) {
            this.sink = new RtmpSink();
        } else if (lowerCaseUrl.startsWith("rtsp")) {
            this.sink = new RtspSink();
        } else if (this.sink != null) {
            this.sink.stop();
            this.sink = null;
        }
        this.url = trimmedUrl;
        this.prepared = false;
        // With no sink, listeners get onReset, which clears url.
        if (this.sink == null) {
            onReset();
            return;
        }
        this.sink.setAudioEnabled(true);
        this.sink.setSampleRate(44100);
        // The delegate is set before setUrl so connection callbacks raised by the connect land in
        // this controller.
        this.sink.setDelegate(this);
        this.sink.setUrl(this.url);
        this.encoder = new VideoEncoder();
        this.encoder.setImagePath(imagePath);
    }

    public boolean disconnect() {
        // Returns false with nothing stopped when no URL is held.
        if (!hasUrl()) {
            return false;
        }
        this.url = null;
        if (this.sink != null) {
            this.sink.stop();
            this.sink = null;
        }
        if (this.encoder != null) {
            // Ends the encoder loop and frees the cached image so the next start decodes it again.
            this.encoder.releaseThumbnail();
        }
        return true;
    }

    @Override
    public void onPrepared() {
        this.prepared = true;
        for (int i = 0; i < this.listeners.size(); i++) {
            StreamListener l = (StreamListener) this.listeners.get(i);
            if (l != null) {
                l.onPrepared();
            }
        }
    }

    /**
     * A push that never connected leaves no url behind; once connected, url is kept.
     */
    @Override
    public void onReset() {
        this.sink = null;
        if (!this.prepared) {
            this.url = null;
        }
        for (int i = 0; i < this.listeners.size(); i++) {
            StreamListener l = (StreamListener) this.listeners.get(i);
            if (l != null) {
                l.onReset();
            }
        }
    }
}
