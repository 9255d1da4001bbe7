/*
 * Wraps one Android MediaCodec, created either by codec name or by mime type, and forwards the
 * usual codec calls to it. Class-wide atomic counters track how many audio and video encoders and
 * decoders are alive. The constructor raises one bucket, release lowers the same bucket, and both
 * log all four counts.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import media.util.Logger;

public class CodecWrapper {
    public MediaCodec codec;
    public boolean audio;
    public boolean encoder;

    /**
     * Live-instance counts shared by every wrapper; being atomic, concurrent creates and releases
     * do not lose updates.
     */
    public static AtomicInteger audioEncoders = new AtomicInteger();
    public static AtomicInteger audioDecoders = new AtomicInteger();
    public static AtomicInteger videoEncoders = new AtomicInteger();
    public static AtomicInteger videoDecoders = new AtomicInteger();

    /**
     * With isMime false the first argument is a codec name; otherwise it is a mime type, and
     * isEncoder picks an encoder or a decoder for it.
     */
    public CodecWrapper(String codecNameOrMime, boolean isMime, boolean isEncoder) throws IOException {
        if (!isMime)
            codec = MediaCodec.createByCodecName(codecNameOrMime);
        else {
            if (isEncoder)
                codec = MediaCodec.createEncoderByType(codecNameOrMime);
            else
                codec = MediaCodec.createDecoderByType(codecNameOrMime);
        }

        if (isMime)
            audio = codecNameOrMime.startsWith("audio/");

        encoder = isEncoder;

        // Both flags are then overwritten from the created codec's own info, so the counted bucket
        // follows the codec actually obtained. encoder comes from isEncoder(), and audio comes
        // from the last supported type in the list; for example, types {video/avc} give audio
        // false.
        MediaCodecInfo info = codec.getCodecInfo();
        boolean isEnc = info.isEncoder();
        String[] types = info.getSupportedTypes();
        for (String type : types) {
            audio = type.startsWith("audio/");
        }
        encoder = isEnc;

        // Paired with decrementCount in release, which uses the same audio and encoder fields, so
        // each wrapper moves one bucket up and later down.
        incrementCount(audio, encoder);

        Logger.logDebug("MC", "[%s/%s] after create instance count: (ae:%s ad:%s ve:%s vd:%s)",
                audio ? "a" : "v",
                encoder ? "enc" : "dec", audioEncoders, audioDecoders, videoEncoders, videoDecoders);
    }

    public static CodecWrapper createDecoderByName(String name) throws IOException {
        return new CodecWrapper(name, false, false);
    }

    public static CodecWrapper createEncoderByName(String name) throws IOException {
        return new CodecWrapper(name, false, true);
    }

    public static CodecWrapper createEncoderByType(String mime) throws IOException {
        return new CodecWrapper(mime, true, true);
    }

    /**
     * Picks one of four counters by the two flags; for example, audio true with encoder false
     * selects audioDecoders.
     */
    public static void decrementCount(boolean isAudio, boolean isEncoder) {
        if (isAudio)
            if (isEncoder)
                audioEncoders.decrementAndGet();
            else
                audioDecoders.decrementAndGet();
        else
        if (isEncoder)
            videoEncoders.decrementAndGet();
        else
            videoDecoders.decrementAndGet();
    }

    public static void incrementCount(boolean isAudio, boolean isEncoder) {
        if (isAudio)
            if (isEncoder)
                audioEncoders.incrementAndGet();
            else
                audioDecoders.incrementAndGet();
        else
        if (isEncoder)
            videoEncoders.incrementAndGet();
        else
            videoDecoders.incrementAndGet();
    }

    /**
     * The methods from here on pass straight through to MediaCodec, and codec exceptions propagate
     * unchanged to the caller.
     */
    public void configure(MediaFormat format, Surface surface, MediaCrypto mediaCrypto, int flags) {
        codec.configure(format, surface, mediaCrypto, flags);
    }

    public final Surface createInputSurface() {
        return codec.createInputSurface();
    }

    public final int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }
    public final int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return codec.dequeueOutputBuffer(info, timeoutUs);
    }

    public ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }
    public final String getName() {
        return codec.getName();
    }

    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    public final MediaFormat getOutputFormat() {
        return codec.getOutputFormat();
    }

    public final void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        codec.queueInputBuffer(index,offset,size,presentationTimeUs,flags);
    }

    /**
     * Releases the underlying codec first, then lowers the counter chosen by the flags fixed in
     * the constructor and logs all four counts.
     */
    public void release() {
        codec.release();
        decrementCount(audio, encoder);

        Logger.logDebug("MC", "[%s/%s] after release instance count: (ae:%s ad:%s ve:%s vd:%s)",
                audio ? "a" : "v",
                encoder ? "enc" : "dec", audioEncoders, audioDecoders, videoEncoders, videoDecoders);

    }

    public final void releaseOutputBuffer(int index, boolean render) {
        codec.releaseOutputBuffer(index,render);
    }

    public final void signalEndOfInputStream() {
        codec.signalEndOfInputStream();
    }

    public final void start() {
        codec.start();
    }

    public final void stop() {
        codec.stop();
    }
}
