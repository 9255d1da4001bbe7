package capture;

/**
 * Calls from a running capture may arrive on its background handler thread.
 */
public interface CaptureCallback {
    /**
     * imgPath is the output path set before start.
     */
    void onSuccess(String imgPath);

    void onError(String error);
}
