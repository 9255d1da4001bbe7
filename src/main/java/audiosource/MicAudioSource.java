/*
 * Builds a plain AudioRecord on the chosen input. When asked, it attaches a NoiseSuppressor
 * between creation and start, and close releases the suppressor before the record.
 */
package audiosource;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.NoiseSuppressor;

/**
 * The microphone (or another MediaRecorder.AudioSource), with optional noise suppression.
 */
public class MicAudioSource extends PcmSource {
    public final Context context;
    public final int audioSource;
    /**
     * Must be set before open, because it is read only in onOpened.
     */
    public boolean noiseCancelling;
    public NoiseSuppressor suppressor;

    public MicAudioSource(Context context, int audioSource, int sampleRate, boolean stereo) {
        super(sampleRate, stereo);
        this.context = context;
        this.audioSource = audioSource;
    }

    public void setNoiseCancelling(boolean enabled) {
        this.noiseCancelling = enabled;
    }

    @Override
    public AudioRecord createRecord(int rate, int channelMask, int bufferSize) {
        return new AudioRecord(audioSource, rate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    @Override
    public void onOpened(AudioRecord record) {
        if (noiseCancelling && NoiseSuppressor.isAvailable()) {
            suppressor = NoiseSuppressor.create(record.getAudioSessionId());
            // create can return null, and recording then goes on without suppression.
            if (suppressor != null) {
                suppressor.setEnabled(true);
            }
        }
    }

    @Override
    public void close() {
        // The suppressor is released and cleared first, so a repeated close skips it.
        if (suppressor != null) {
            suppressor.release();
            suppressor = null;
        }
        super.close();
    }
}
