/*
 * Runs the capture loop on its own thread. start launches the thread, while stop, pause and resume
 * only set volatile flags that the loop reads between blocks. Every source is opened first; if any
 * open fails, all sources are closed and the listener gets onFailure instead of onStarted. Each
 * pass reads one block from every source, sums the sources into a float buffer, converts the
 * result to little-endian 16-bit bytes and hands them to the listener with a timestamp.
 */
package audiocapture;

import android.media.AudioFormat;

import java.util.Arrays;
import java.util.List;

import audiosource.PcmSource;

/**
 * Reads one or more PCM sources on one thread and mixes them, in 20 ms blocks, into 16-bit PCM
 * at the capture rate and channel count. Each source is resampled (linear) and up- or down-mixed
 * as needed. Timestamps count the delivered frames, so paused time is left out and they always
 * rise.
 */
public class AudioCapture {
    public interface AudioCaptureListener {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int offset, int size, long timeUs);

        void onFailure(Throwable error);
    }

    public final List sources;
    public final int sampleRate;
    public final int channels;
    public final int pcmEncoding;
    public AudioCaptureListener listener;
    public volatile boolean running;
    public volatile boolean paused;
    public Thread thread;
    public long deliveredFrames;

    public AudioCapture(List sources, int sampleRate, int channelConfig, int pcmEncoding) {
        this.sources = sources;
        this.sampleRate = sampleRate;
        // Any channel mask other than CHANNEL_IN_STEREO is treated as mono.
        this.channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        this.pcmEncoding = pcmEncoding;
    }

    public void setListener(AudioCaptureListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // A second start while running is ignored, and synchronized stops two callers from
        // launching two threads.
        if (running) {
            return;
        }
        running = true;
        paused = false;
        // Reset so the timestamps of a new run start from that thread's own start time.
        deliveredFrames = 0;
        thread = new Thread("audio-capture") {
            @Override
            public void run() {
                capture();
            }
        };
        thread.start();
    }

    /** The capture thread ends after its current block, closes the sources, then reports onStopped. */
    public void stop() {
        running = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void capture() {
        // Example: 48000 Hz gives 960 frames per block, which is 20 ms. For rates not divisible by
        // 50 the block length rounds down.
        int frames = sampleRate / 50;
        int count = sources.size();
        short[][] input = new short[count][];
        // Holds each source's running frame total. Deriving every block from this total, not from
        // a per-block size, stops rounding errors from building up.
        long[] consumed = new long[count];
        float[] mix = new float[frames * channels];
        long blocks = 0;
        long startUs = System.nanoTime() / 1000;
        try {
            for (Object source : sources) {
                ((PcmSource) source).open(sampleRate);
            }
        } catch (Throwable e) {
            closeSources();
            running = false;
            if (listener != null) {
                listener.onFailure(e);
            }
            return;
        }
        if (listener != null) {
            listener.onStarted();
        }
        try {
            while (running) {
                Arrays.fill(mix, 0f);
                for (int s = 0; s < count; s++) {
                    PcmSource source = (PcmSource) sources.get(s);
                    int srcChannels = source.getChannels();
                    // Frames of this source that make up the next block at the capture rate.
                    long end = (blocks + 1) * frames * source.rate / sampleRate;
                    // Example: capture rate 48000, source rate 44100 and 960 frames give end 882
                    // for block 0 and 1764 for block 1, so each block reads 882 frames. The
                    // minimum of 1 gives mixInto at least one frame.
                    int srcFrames = (int) Math.max(1, end - consumed[s]);
                    consumed[s] = end;
                    // The buffer is reused across blocks and only grows.
                    if (input[s] == null || input[s].length < srcFrames * srcChannels) {
                        input[s] = new short[srcFrames * srcChannels];
                    }
                    source.read(input[s], srcFrames * srcChannels);
                    mixInto(mix, input[s], srcFrames, srcChannels, source.volume / 100f);
                }
                blocks++;
                // Sources are still read while paused, so their reads stay in step with the block
                // count, but the block is dropped and deliveredFrames does not advance.
                if (paused) {
                    continue;
                }
                byte[] data = new byte[mix.length * 2];
                for (int i = 0; i < mix.length; i++) {
                    // The sum of several sources can pass the 16-bit range, so it is clamped and
                    // then written low byte first.
                    int v = Math.round(Math.max(-32768f, Math.min(32767f, mix[i])));
                    data[2 * i] = (byte) v;
                    data[2 * i + 1] = (byte) (v >> 8);
                }
                // Example: at 48000 Hz, after 4800 delivered frames, timeUs is startUs plus
                // 100000.
                long timeUs = startUs + deliveredFrames * 1000000L / sampleRate;
                deliveredFrames += frames;
                if (listener != null) {
                    listener.onData(data, 0, data.length, timeUs);
                }
            }
        } catch (Throwable e) {
            // A read error ends the loop, closes the sources and reports onFailure; onStopped is
            // not sent in that case.
            running = false;
            closeSources();
            if (listener != null) {
                listener.onFailure(e);
            }
            return;
        }
        closeSources();
        if (listener != null) {
            listener.onStopped();
        }
    }

    /** Adds srcFrames frames of src, stretched to the block length and mapped to the output channels. */
    public final void mixInto(float[] mix, short[] src, int srcFrames, int srcChannels, float gain) {
        int frames = mix.length / channels;
        for (int f = 0; f < frames; f++) {
            // Maps output frame f so that the first and last source frames line up with the block
            // ends. Example: 882 source frames into 960 puts f=1 at pos about 0.919 and f=959 at
            // pos 881.
            float pos = frames == 1 ? 0 : f * (srcFrames - 1) / (float) (frames - 1);
            int i0 = (int) pos;
            // Clamped so the last frame interpolates against itself instead of reading past
            // srcFrames.
            int i1 = Math.min(i0 + 1, srcFrames - 1);
            float t = pos - i0;
            for (int c = 0; c < channels; c++) {
                float v;
                if (srcChannels == channels) {
                    v = lerp(src[i0 * srcChannels + c], src[i1 * srcChannels + c], t);
                } else if (srcChannels == 1) {
                    // A mono source is copied to every output channel.
                    v = lerp(src[i0], src[i1], t);
                } else {
                    // stereo down to mono
                    v = (lerp(src[i0 * 2], src[i1 * 2], t) + lerp(src[i0 * 2 + 1], src[i1 * 2 + 1], t)) / 2f;
                }
                // gain is the source volume divided by 100, so a volume of 50 halves the source's
                // contribution to the mix.
                mix[f * channels + c] += v * gain;
            }
        }
    }

    private static float lerp(short a, short b, float t) {
        return a + (b - a) * t;
    }

    public final void closeSources() {
        for (Object source : sources) {
            ((PcmSource) source).close();
        }
    }
}
