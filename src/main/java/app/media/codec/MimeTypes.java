/*
 * Classifies a mime string as audio or video by its lowercase prefix, and rejects a null or empty
 * mime with IllegalArgumentException.
 */
package app.media.codec;

import android.text.TextUtils;

public abstract class MimeTypes{

    public static void requireMime(String mime){
        if(TextUtils.isEmpty(mime)){
            throw new IllegalArgumentException("mime is null");
        }
    }

    public static boolean isAudioMime(String mime){
        requireMime(mime);
        return mime.startsWith("audio/");
    }

    public static boolean isVideoMime(String mime){
        requireMime(mime);
        return mime.startsWith("video/");
    }


}
