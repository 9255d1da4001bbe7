package audiosource;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.IOException;
import java.util.Arrays;

/**
 * One 16-bit PCM input read through an AudioRecord. A sample rate of 0 means "the capture rate".
 * Samples are scaled by the volume, in percent.
 */
public abstract class PcmSource {
    public final int sampleRate;
    public final boolean stereo;
    public int volume = 100;
    public AudioRecord record;
    public int rate;

    public PcmSource(int sampleRate, boolean stereo) {
        this.sampleRate = sampleRate;
        this.stereo = stereo;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getChannels() {
        return stereo ? 2 : 1;
    }

    public abstract AudioRecord createRecord(int rate, int channelMask, int bufferSize);

    /** Called after the record is created and before it starts. */
    public void onOpened(AudioRecord record) {
    }

    /** Opens and starts the record at the source's own rate or, when that is 0, the capture rate. */
    public void open(int captureRate) {
        rate = sampleRate > 0 ? sampleRate : captureRate;
        int mask = stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(rate, mask, AudioFormat.ENCODING_PCM_16BIT);
        // Room for at least 200 ms.
        record = createRecord(rate, mask, Math.max(minSize, rate * getChannels() * 2 / 5));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("audio record not initialized");
        }
        onOpened(record);
        record.startRecording();
    }

    /** Reads count samples (interleaved when stereo); a short read leaves silence at the end. */
    public void read(short[] buffer, int count) throws IOException {
        int done = 0;
        while (done < count) {
            int n = record.read(buffer, done, count - done);
            if (n < 0) {
                throw new IOException("audio record read error " + n);
            }
            if (n == 0) {
                Arrays.fill(buffer, done, count, (short) 0);
                return;
            }
            done += n;
        }
    }

    public void close() {
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            record.release();
            record = null;
        }
    }
}
