/*
 * Writes encoded samples through either the platform MediaMuxer or an ExternalSampleWriter, and on
 * the builtin path rolls over into numbered sibling files once the current file grows past a size
 * threshold. The constructor opens a writer; callers then add tracks, start, write and finally
 * stop or release. The state field tracks the lifecycle: -1 released, 0 opened, 1 started, 2
 * stopped. The added formats are kept so that a rollover can open a fresh muxer, re-add the same
 * tracks and restart before the pending sample is written.
 */
package app.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.external.ExternalSampleWriter;
import media.util.Logger;

public class SplittingMuxer implements SampleWriter {

    /**
     * Receives the 1-based number and path of each file opened by a rollover, before its writer is
     * opened.
     */
    public interface SplitListener {

        void onSplit(int index, @NonNull String path);
    }

    public String basePath;
    public int format;
    public boolean builtin;
    public MediaMuxer muxer;
    public SampleWriter externalWriter;
    /**
     * Highest track index handed out so far; addTrack requires each new index to exceed it, and
     * writeSampleData accepts only indices from 0 up to it.
     */
    public int lastTrackIndex = -1;
    public List<MediaFormat> formats = new ArrayList<>();
    public volatile int state = -1;
    public int fileIndex;
    public String currentPath;
    public SplitListener listener;
    public boolean accepting = true;

    public SplittingMuxer(
            @NonNull String path, int format, boolean builtin) {

        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is invalid");
        }
        // Must be set before openWriter, which branches on it to pick the builtin or external
        // writer.
        this.builtin = builtin;
        //Init muxer
        openWriter(path, format);
        basePath = path;
        currentPath = basePath;
        this.format = format;
    }

    public void setListener(SplitListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMaxFileSize(long size) {
        if (state != 0) {
            throw new IllegalStateException("can't set max file size due to wrong state. " + state);
        }

        // Only the external writer receives the limit; with the builtin muxer the call does
        // nothing past the state check, and rollover follows the fixed threshold in
        // writeSampleData.
        if (!builtin) {
            externalWriter.setMaxFileSize(size);
        }
    }

    public void setUse64BitOffset(boolean set) {
        if (state != 0) {
            throw new IllegalStateException("Can't set use 64-bit offset due to wrong state. "
                    + state);
        }
    }

    public void setMoovCache(boolean set) {
        if (state != 0) {
            throw new IllegalStateException("Can't set save moov cache due to wrong state. "
                    + state);
        }
    }

    @Override
    public void start() {
        if (state != 0) {
            throw new IllegalStateException("can't start due to wrong state. " + state);
        }

        if (builtin) {
            if (muxer == null) {
                throw new IllegalStateException("writer has been released!");
            }
            muxer.start();
        } else {
            if (externalWriter == null) {
                throw new IllegalStateException("writer has been released!");
            }
            externalWriter.start();
        }
        state = 1;
    }

    @Override
    public void stop() {
        if (state != 1) {
            throw new IllegalStateException("can't stop due to wrong state. " + state);
        }
        if (builtin) {
            muxer.stop();
        } else {
            externalWriter.stop();
        }
        state = 2;
    }

    @Override
    public void release() {
        // A started writer is stopped first so the muxer can finish its file; from state 0 or 2
        // the writers are freed directly.
        if (state == 1) {
            stop();
        }
        if (externalWriter != null) {
            externalWriter.release();
            externalWriter = null;
        }
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
        state = -1;
    }

    @Override
    public int addTrack(@NonNull MediaFormat format) {

        if (format == null) {
            throw new IllegalArgumentException("format must not be null.");
        }
        if (state != 0) {
            throw new IllegalStateException("writer is not initialized.");
        }
        if (muxer == null && externalWriter == null) {
            throw new IllegalStateException("writer has been released!");
        }
        int index;
        if (builtin) {
            if (muxer == null) {
                throw new IllegalStateException("writer has been released!");
            }
            index = muxer.addTrack(format);
        } else {
            if (externalWriter == null) {
                throw new IllegalStateException("writer has been released!");
            }
            index = externalWriter.addTrack(format);
        }
        // Indices must strictly increase: after index 0, a second call returning 0 is rejected,
        // while the starting value of -1 lets the first track through.
        if (lastTrackIndex >= index) {
            Logger.logError("Writer", "invalid format %s", format);
            throw new IllegalArgumentException("invalid format");
        }
        lastTrackIndex = index;
        formats.add(format);
        return index;
    }

    @Override
    public void writeSampleData(
            int index, @NonNull ByteBuffer buffer, @NonNull MediaCodec.BufferInfo bufferInfo) {
        if (!accepting) {
            return;
        }

        if (index < 0 || index > lastTrackIndex) {
            throw new IllegalArgumentException("track index is invalid");
        }

        if (buffer == null) {
            throw new IllegalArgumentException("buffer must not be null");
        }

        if (bufferInfo == null) {
            throw new IllegalArgumentException("buffer Info must not be null");
        }

        // Example: offset 10 with size 100 against a capacity of 100 ends at 110 and is rejected.
        if (bufferInfo.size < 0 || bufferInfo.offset < 0
                || (bufferInfo.offset + bufferInfo.size) > buffer.capacity()
                || bufferInfo.presentationTimeUs < 0) {
            throw new IllegalArgumentException("buffer Info must specify a valid buffer offset, "
                    + "size and presentation time");
        }

        if (state != 1) {
            throw new IllegalStateException("can't write, muxer is not started");
        }

        if (builtin) {
            if (muxer == null) {
                throw new IllegalStateException("muxer has been released!");
            }

            // Continue in a new file once the current one reaches 3.6 GiB
            if (new File(currentPath).length() >= 3865470464L) {
                // The length is checked before the write, so a finished file can run past the
                // threshold by the last sample. Clearing the flag makes writeSampleData return
                // early until the new file is started.
                accepting = false;
                // release stops and frees the muxer and sets state to -1; openWriter then restores
                // state 0, which addTrack and start both require.
                release();

                String nextPath = nextFilePath();
                currentPath = nextPath;

                if (listener != null) {
                    listener.onSplit(fileIndex, nextPath);
                }
                openWriter(nextPath, format);
                // Reset so the re-added tracks, numbered afresh by the new muxer, pass the
                // increasing-index check; addTrack appends each format to formats again, hence the
                // copy and clear.
                lastTrackIndex = -1;
                List<MediaFormat> temp = new ArrayList<>(formats);
                formats.clear();
                for (MediaFormat track : temp) {
                    addTrack(track);
                }
                start();
                accepting = true;
            }
            // After a rollover, muxer refers to the new writer, so the pending sample becomes the
            // first one in the new file.
            muxer.writeSampleData(index, buffer, bufferInfo);
        } else {
            if (externalWriter == null) {
                throw new IllegalStateException("muxer has been released!");
            }
            externalWriter.writeSampleData(index, buffer, bufferInfo);
        }
    }

    public final String nextFilePath() {
        // Names always derive from basePath, so they don't chain: out/video.mp4 gives
        // out/video_1.mp4, then out/video_2.mp4, and a path with no dot such as out/rec gives
        // out/rec_1.
        String path = basePath;
        int index = path.lastIndexOf(".");
        fileIndex++;
        if (index != -1) {
            return path.substring(0, index) + "_" + fileIndex
                    +  path.substring(index);
        } else {
            return path + "_" + fileIndex;
        }
    }

    public final void openWriter(String path, int format) {
        if (builtin) {
            // The builtin path accepts MPEG-4, WebM and 3GPP, while the external path accepts only
            // MPEG-4; each success sets state to 0, ready for addTrack.
            if (format == MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
                    || format == MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM
                    || format == MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP) {
                try {
                    muxer = new MediaMuxer(path, format);
                    state = 0;
                } catch (IOException e) {
                    throw new IllegalArgumentException("invalid path " + path, e);
                }
            } else {
                throw new IllegalArgumentException(
                        "builtin writer not supported format " + format);
            }
        } else {
            if (format == MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) {
                externalWriter = new ExternalSampleWriter();
                state = 0;
            } else {
                throw new IllegalArgumentException(
                        "external writer not supported format " + format + " now");
            }
        }
    }
}
