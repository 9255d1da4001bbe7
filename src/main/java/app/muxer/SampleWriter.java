/*
 * Contract for a media sample sink: add tracks by MediaFormat, start, write encoded buffers by
 * track index, then stop and release; an output size limit can be set.
 */
package app.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface SampleWriter {

    void start();

    void stop();

    void release();

    int addTrack(@NonNull MediaFormat format);

    void writeSampleData(int index, @NonNull ByteBuffer buffer,
                         @NonNull MediaCodec.BufferInfo bufferInfo);

    /**
     * Sets the maximum output file size.
     */
    void setMaxFileSize(long size);
}
