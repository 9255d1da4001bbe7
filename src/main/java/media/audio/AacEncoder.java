package media.audio;

public class AacEncoder extends AudioEncoderBase {
    public AacEncoder(int sampleRate, int channelCount, int bitrate) {
        // Profile defaults to 2.
        this(sampleRate, channelCount, bitrate, 2);
    }

    @Override
    public String getMimeType() {
        // Used both for the codec lookup and for creating the encoder.
        return "audio/mp4a-latm";
    }

    public AacEncoder(int sampleRate, int channelCount, int bitrate, int profile, int maxInputSize, int codecFlags) {
        super(sampleRate, channelCount, bitrate, profile, maxInputSize, codecFlags);
    }

    public AacEncoder(int sampleRate, int channelCount, int bitrate, int profile) {
        // maxInputSize defaults to 2 and codecFlags to -1.
        this(sampleRate, channelCount, bitrate, profile, 2, -1);
    }
}
