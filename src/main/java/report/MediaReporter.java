package report;

import media.util.Logger;

/**
 * Reports a media object handed on for processing (the message of a finished recording) to the
 * debug log.
 */
public abstract class MediaReporter {
    public static void report(Object media) {
        Logger.logDebug("MediaReporter", "report %s", media);
    }
}
