package media.audio;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;

public class AacEncoder extends AudioEncoderBase {
    public AacEncoder(int sampleRate, int channelCount, int bitrate) {
        // PCM encoding defaults to 16 bit.
        this(sampleRate, channelCount, bitrate, AudioFormat.ENCODING_PCM_16BIT);
    }

    @Override
    public String getMimeType() {
        // Used both for the codec lookup and for creating the encoder.
        return "audio/mp4a-latm";
    }

    public AacEncoder(int sampleRate, int channelCount, int bitrate, int pcmEncoding, int profile, int level) {
        super(sampleRate, channelCount, bitrate, pcmEncoding, profile, level);
    }

    public AacEncoder(int sampleRate, int channelCount, int bitrate, int pcmEncoding) {
        // Profile defaults to AAC LC and level to -1, which leaves the level unset.
        this(sampleRate, channelCount, bitrate, pcmEncoding, MediaCodecInfo.CodecProfileLevel.AACObjectLC, -1);
    }
}
