/*
 * Stand-in for the external (non-MediaMuxer) MP4 sample writer, which is not part of this
 * project. SplittingMuxer only creates it when asked for a non-builtin writer, which the recorder
 * never does; every operation reports that the writer is unavailable.
 */
package app.external;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.muxer.SampleWriter;

public class ExternalSampleWriter implements SampleWriter {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("external sample writer is not available");
    }

    @Override
    public void start() {
        throw unavailable();
    }

    @Override
    public void stop() {
        throw unavailable();
    }

    @Override
    public void release() {
        throw unavailable();
    }

    @Override
    public int addTrack(MediaFormat format) {
        throw unavailable();
    }

    @Override
    public void writeSampleData(int index, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        throw unavailable();
    }

    @Override
    public void setMaxFileSize(long size) {
        throw unavailable();
    }
}
