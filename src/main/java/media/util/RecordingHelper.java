/*
 * Builds the path of the temporary recording file and maps the display rotation to degrees. The
 * path sits in a hidden ".recording" folder beside the target, which is created on demand, and an
 * IOException is thrown when that fails. The file name encodes the video size and bitrate, plus
 * the sampling rate and audio bitrate when audio is on.
 */
package media.util;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

public abstract class RecordingHelper {
    public static String buildRecordingPath(String filePathWithoutSuffix, int videoWidth, int videoHeight, int videoBitrate, boolean audio, int audioSamplingRate, int audioBitrate) throws IOException {
        File file = new File(filePathWithoutSuffix);
        String cacheDir = file.getParent() + File.separator + ".recording";

        String basicInfo = "_basic";

        if (!FileUtils.ensureDirectory(cacheDir)) {
            throw new IOException("create tmp folder failed");
        }

        StringBuilder fileNameBuilder = new StringBuilder(cacheDir);
        fileNameBuilder.append(File.separator);
        fileNameBuilder.append(FileUtils.getBaseName(file.getName()));
        fileNameBuilder.append(basicInfo);

        // Example: target /sdcard/out/clip at 1280x720 and 4000000, with audio 44100 and 128000,
        // gives /sdcard/out/.recording/ then FileUtils.getBaseName("clip") followed by
        // _basic_v_1280_720_4000000_a_44100_128000.rec.
        fileNameBuilder.append("_v_");
        fileNameBuilder.append(videoWidth);
        fileNameBuilder.append("_");
        fileNameBuilder.append(videoHeight);
        fileNameBuilder.append("_");
        fileNameBuilder.append(videoBitrate);

        if (audio) {
            fileNameBuilder.append("_a_");
            fileNameBuilder.append(audioSamplingRate);
            fileNameBuilder.append("_");
            fileNameBuilder.append(audioBitrate);
        }

        fileNameBuilder.append(".rec");

        return fileNameBuilder.toString();
    }

    public static int getDisplayRotation(Context context) {
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Unknown rotation values fall back to 0, the same as ROTATION_0.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return 270;

            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }
}
