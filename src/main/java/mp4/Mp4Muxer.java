/*
 * Combines a raw H.264 stream and an optional AAC file into one MP4 file at outputPath, rescaling
 * the video's timescale so that it plays for durationSeconds. The method returns outputPath on
 * success. On any exception it deletes the partly written output and returns null. The source
 * files are closed whichever way the method ends.
 */
package mp4;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public abstract class Mp4Muxer {
    public static String mux(final String videoPath, final double durationSeconds, final String audioPath, final String outputPath) {
        FileDataSourceImpl videoSource = null;
        FileDataSourceImpl audioSource = null;
        try {
            videoSource = new FileDataSourceImpl(videoPath);
            final H264TrackImpl videoTrack = new H264TrackImpl(videoSource);
            final long duration = videoTrack.getDuration();
            // Timescale is duration divided by the recording's length in seconds, truncated, so the
            // video lasts as long as the recording. For example, a duration of 3000 over 30 s gives 100.
            videoTrack.getTrackMetaData().setTimescale((long) (duration / durationSeconds));
            final Movie movie = new Movie();
            movie.addTrack(videoTrack);
            // When audioPath is null, the output contains only the video track.
            if (audioPath != null) {
                audioSource = new FileDataSourceImpl(audioPath);
                movie.addTrack(new AACTrackImpl(audioSource));
            }
            final Container mp4 = new DefaultMp4Builder().build(movie);
            // Closing the channel through try-with-resources also closes the RandomAccessFile that
            // opened it.
            try (final FileChannel fc = new RandomAccessFile(outputPath, "rw").getChannel()) {
                mp4.writeContainer(fc);
            }
            return outputPath;
        } catch (Exception e) {
            // Any partial output is removed, and the result of delete is ignored.
            File destinationFile = new File(outputPath);
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(videoSource);
            closeQuietly(audioSource);
        }
    }

    /**
     * Close errors are swallowed, so a failure closing one source neither skips closing the other
     * nor changes the returned value.
     */
    private static void closeQuietly(final Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
