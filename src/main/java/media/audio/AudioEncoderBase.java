/*
 * Abstract hardware audio encoder in which subclasses supply the MIME type. startCodec turns the
 * stored settings into a media format, creates an encoder for that type, configures it for
 * encoding and then starts it. Any failure surfaces as a thrown exception rather than a false
 * return.
 */
package media.audio;

import android.media.MediaCodec;

import app.media.codec.CodecSelector;
import codec.CodecConfig;
import codec.CodecWrapper;
import codec.HardwareCodec;
import media.util.Logger;

import java.io.IOException;

public abstract class AudioEncoderBase extends HardwareCodec {
    /**
     * These public settings are read only when startCodec runs, so changes made before that call
     * determine the format that gets selected.
     */
    public int bitrate;
    public int channelCount;
    public int level;
    public int profile;
    public int pcmEncoding;
    public int sampleRate;

    public AudioEncoderBase(int sampleRate, int channelCount, int bitrate, int pcmEncoding, int profile, int level) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
        this.pcmEncoding = pcmEncoding;
        this.profile = profile;
        this.level = level;
    }

    @Override
    public boolean startCodec() {
        try {
            String mimeType = getMimeType();
            // The stored fields become a format map, with true as the first argument, and
            // CodecSelector picks a matching config from it.
            CodecConfig codecConfig = CodecSelector.findCodec(CodecSelector.audioFormatMap(true, mimeType, this.sampleRate, this.channelCount, this.pcmEncoding, this.bitrate, this.profile, this.level));
            // config is stored before the check, so a failed lookup leaves it null or without a
            // format.
            this.config = codecConfig;
            if (codecConfig == null || codecConfig.format == null) {
                throw new Exception("unable to find supported media format");
            }
            CodecWrapper codecWrapper;
            try {
                // Assigns both the codec field and the local variable; an IOException is logged
                // and replaced by a plain Exception that names the MIME type.
                codecWrapper = this.codec = CodecWrapper.createEncoderByType(mimeType);
            } catch (IOException e) {
                Logger.logError(this.name, "create encoder<%s> failed, %s", mimeType, e.getMessage());
                throw new Exception("create encoder<" + mimeType + "> failed");
            }
            try {
                // Configures with no surface and no crypto, and CONFIGURE_FLAG_ENCODE makes the
                // codec an encoder.
                codecWrapper.configure(this.config.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                Logger.logError(this.name, "configure encoder failed: %s", e.getMessage());
                throw new Exception("configure encoder failed");
            }
            try {
                this.codec.start();
                return true;
            } catch (Exception e) {
                Logger.logError(this.name, "start encoder failed: %s", e.getMessage());
                throw new Exception("start encoder failed");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean shouldRender() {
        return false;
    }

    public abstract String getMimeType();

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
