/*
 * Gives PcmSource an AudioRecord built on a playback capture configuration tied to the given
 * MediaProjection, so that open() records audio played by other apps.
 */
package audiosource;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;

/**
 * Audio played by other apps (media, games and unknown usages), captured through the screen
 * projection. Needs Android 10 (API 29).
 */
public class InternalAudioSource extends PcmSource {
    public final Context context;
    public final MediaProjection projection;

    public InternalAudioSource(Context context, MediaProjection projection, int sampleRate, boolean stereo) {
        super(sampleRate, stereo);
        this.context = context;
        this.projection = projection;
    }

    @Override
    public AudioRecord createRecord(int rate, int channelMask, int bufferSize) {
        // Below API 29 this throws. PcmSource.open lets the exception propagate, and AudioCapture
        // then closes the sources and reports it through onFailure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new UnsupportedOperationException("playback capture needs Android 10");
        }
        // Only these three usages are matched, so audio with other usages, such as alarms or voice
        // calls, is not captured.
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        // The format is fixed at 16-bit PCM, while rate, channel mask and buffer size come from
        // PcmSource.open.
        return new AudioRecord.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(rate)
                        .setChannelMask(channelMask)
                        .build())
                .setBufferSizeInBytes(bufferSize)
                .setAudioPlaybackCaptureConfig(config)
                .build();
    }
}
