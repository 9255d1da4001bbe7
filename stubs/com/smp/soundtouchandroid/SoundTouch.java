// Stand-in for com.smp.soundtouchandroid.SoundTouch (a JNI wrapper that no registry serves):
// changes the pitch and tempo of interleaved 16-bit little-endian PCM in plain Java. Tempo is
// changed by overlap-adding Hann-windowed frames at a different hop; pitch by stretching the
// time by the pitch factor as well and then resampling it back by linear interpolation.
package com.smp.soundtouchandroid;

public class SoundTouch {
  private final int channels;
  private final int frameSize;   // frames per overlap-add window
  private final int hop;         // output hop, half a window
  private final float stretch;   // output length / input length of the overlap-add stage
  private final float pitch;
  private final float[] window;

  private float[] input = new float[0];     // interleaved, not yet consumed
  private int inputFrames;
  private double analysisPos;               // frame position of the next window in input
  private float[] overlap;                  // overlap-add accumulator, frameSize frames
  private float[] stretched = new float[0]; // output of the overlap-add stage
  private int stretchedFrames;
  private double resamplePos;               // frame position in stretched
  private byte[] output = new byte[0];
  private int outputBytes;

  /**
   * @param tempo speed factor (1 keeps the duration)
   * @param pitch frequency factor (1 keeps the pitch)
   */
  public SoundTouch(int track, int channels, int samplingRate, int bytesPerSample, float tempo,
      float pitch) {
    this.channels = Math.max(channels, 1);
    this.pitch = pitch > 0 ? pitch : 1f;
    float speed = tempo > 0 ? tempo : 1f;
    this.stretch = this.pitch / speed;
    int size = Math.max(64, samplingRate / 25) & ~1;  // about 40 ms
    this.frameSize = size;
    this.hop = size / 2;
    this.window = new float[size];
    for (int i = 0; i < size; i++) {
      window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / size));
    }
    this.overlap = new float[size * this.channels];
  }

  /** Queues 16-bit samples for processing. */
  public void putBytes(byte[] data) {
    int samples = data.length / 2;
    int frames = samples / channels;
    input = ensure(input, (inputFrames + frames) * channels);
    int base = inputFrames * channels;
    for (int i = 0; i < frames * channels; i++) {
      input[base + i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
    }
    inputFrames += frames;
    overlapAdd();
    resample();
  }

  /** Moves up to data.length processed bytes into data; returns how many were written. */
  public int getBytes(byte[] data) {
    int n = Math.min(data.length, outputBytes) & ~1;
    System.arraycopy(output, 0, data, 0, n);
    System.arraycopy(output, n, output, 0, outputBytes - n);
    outputBytes -= n;
    return n;
  }

  /** Drops all queued input and output. */
  public void clearBuffer() {
    inputFrames = 0;
    analysisPos = 0;
    stretchedFrames = 0;
    resamplePos = 0;
    outputBytes = 0;
    java.util.Arrays.fill(overlap, 0f);
  }

  private void overlapAdd() {
    double analysisHop = hop / stretch;
    while ((int) analysisPos + frameSize <= inputFrames) {
      int start = (int) analysisPos;
      for (int f = 0; f < frameSize; f++) {
        for (int c = 0; c < channels; c++) {
          overlap[f * channels + c] += input[(start + f) * channels + c] * window[f];
        }
      }
      // The first hop is complete: no later window reaches it.
      stretched = ensure(stretched, (stretchedFrames + hop) * channels);
      System.arraycopy(overlap, 0, stretched, stretchedFrames * channels, hop * channels);
      stretchedFrames += hop;
      System.arraycopy(overlap, hop * channels, overlap, 0, (frameSize - hop) * channels);
      java.util.Arrays.fill(overlap, (frameSize - hop) * channels, frameSize * channels, 0f);
      analysisPos += analysisHop;
    }
    int used = (int) analysisPos;
    if (used > 0) {
      System.arraycopy(input, used * channels, input, 0, (inputFrames - used) * channels);
      inputFrames -= used;
      analysisPos -= used;
    }
  }

  private void resample() {
    int capacity = (int) ((stretchedFrames - resamplePos) / pitch) + 1;
    output = ensure(output, outputBytes + capacity * channels * 2);
    while (resamplePos + 1 < stretchedFrames) {
      int i = (int) resamplePos;
      float frac = (float) (resamplePos - i);
      for (int c = 0; c < channels; c++) {
        float a = stretched[i * channels + c];
        float b = stretched[(i + 1) * channels + c];
        int v = Math.round(a + (b - a) * frac);
        v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        output[outputBytes++] = (byte) v;
        output[outputBytes++] = (byte) (v >> 8);
      }
      resamplePos += pitch;
    }
    int used = (int) resamplePos;
    if (used > 0) {
      used = Math.min(used, stretchedFrames);
      System.arraycopy(stretched, used * channels, stretched, 0, (stretchedFrames - used) * channels);
      stretchedFrames -= used;
      resamplePos -= used;
    }
  }

  private static float[] ensure(float[] a, int size) {
    return a.length >= size ? a : java.util.Arrays.copyOf(a, Math.max(size, a.length * 2));
  }

  private static byte[] ensure(byte[] a, int size) {
    return a.length >= size ? a : java.util.Arrays.copyOf(a, Math.max(size, a.length * 2));
  }
}
