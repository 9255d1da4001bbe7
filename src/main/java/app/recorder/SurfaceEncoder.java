/*
 * Extends ScreenRecorder2 so that encoded output also goes to the shared StreamController while it
 * is still written locally. Each sample written is forwarded to the controller. A format change
 * registers this object as a listener and sends the codec config. A pause prepares the
 * controller's video with the current codec format and settings, and a resume resets it.
 * stopWriter unregisters from the controller and disconnects it, and the controller's onStopped
 * and onReset callbacks stop the recording.
 */
package app.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import codec.HardwareCodec;
import java.io.File;
import java.nio.ByteBuffer;
import media.stream.StreamController;
import media.stream.StreamListener;

public class SurfaceEncoder extends ScreenRecorder2 implements StreamListener {
    public StreamController streamController = StreamController.getInstance();
    public boolean keepFile;

    public SurfaceEncoder(Context context, Handler handler, boolean keepFile) {
        super(context, handler);
        this.keepFile = keepFile;
    }

    @Override
    public void dispatchPause() {
        // mediaFormat stays null when there is no video codec.
        HardwareCodec hardwareCodec = this.videoSource;
        MediaFormat mediaFormat = null;
        if (hardwareCodec != null) {
            mediaFormat = hardwareCodec.getConfig().format;
        }
        this.streamController.prepareVideo(this.context.getResources(), mediaFormat, this.width, this.height, this.bitrate, this.frameRate, this.iFrameInterval);
        super.dispatchPause();
    }

    @Override
    public void dispatchResume() {
        this.streamController.resetVideo();
        super.dispatchResume();
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public ScreenRecorder2 setSize(int width, int height) {
        this.streamController.setVideoResolution(width, height);
        return super.setSize(width, height);
    }

    @Override
    public void onFormatsChanged(MediaFormat videoFormat, MediaFormat audioFormat) {
        this.streamController.addListener(this);
        this.streamController.sendCodecConfig(videoFormat, audioFormat);
        super.onFormatsChanged(videoFormat, audioFormat);
    }

    @Override
    public void stopWriter(int reason) {
        this.streamController.removeListener(this);
        // the local file is dropped after streaming unless it should be kept
        if (this.streamController.disconnect() && !this.keepFile) {
            new File(getPath()).delete();
        }
        super.stopWriter(reason);
    }

    @Override
    public boolean writeSample(boolean isAudio, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Each frame is forwarded whether or not the local write succeeded, and the local result
        // is returned.
        boolean written = super.writeSample(isAudio, byteBuffer, bufferInfo);
        this.streamController.sendFrame(isAudio, byteBuffer, bufferInfo);
        return written;
    }

    @Override
    public void onStopped() {
        stop();
    }

    @Override
    public void onReset() {
        stop();
    }
}
