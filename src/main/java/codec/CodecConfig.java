/*
 * Holds a media format together with its chosen codec info.
 */
package codec;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class CodecConfig {
    public MediaFormat format;
    public MediaCodecInfo codecInfo;
}
