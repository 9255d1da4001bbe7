package projection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import app.rom.RomBase;

/**
 * Keeps the screen-capture grant: PermissionRequestActivity asks for it and stores the result
 * here, and CoreService turns it into a MediaProjection once its foreground service runs.
 */
public class ScreenCaptureManager {
    /** Request code of the system capture dialog; PermissionRequestActivity hands it back. */
    public static final int REQUEST_CAPTURE = 10;

    private static volatile ScreenCaptureManager instance;

    private int resultCode;
    private Intent resultData;
    private MediaProjection projection;

    public static ScreenCaptureManager getInstance() {
        if (instance == null) {
            synchronized (ScreenCaptureManager.class) {
                if (instance == null) {
                    instance = new ScreenCaptureManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops a projection left from an earlier session, so the next getProjection uses the grant
     * that was just stored.
     */
    public synchronized void prepare() {
        if (projection != null && resultData != null) {
            projection.stop();
            projection = null;
        }
    }

    /** Only an OK result with data is kept; anything else leaves the state unchanged. */
    public synchronized void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            this.resultCode = resultCode;
            this.resultData = data;
        }
    }

    /** True when a projection or an unused grant is held. */
    public synchronized boolean isReady() {
        return projection != null || resultData != null;
    }

    public boolean hasProjection() {
        return isReady();
    }

    /**
     * Opens the system capture dialog; false when this device cannot show it.
     */
    public boolean requestCapture(Activity activity) {
        return RomBase.getInstance().requestScreenCapture(activity, REQUEST_CAPTURE);
    }

    /**
     * Creates the projection from the stored grant on first use. The grant is used once. The
     * platform may throw SecurityException or IllegalStateException here.
     */
    public synchronized MediaProjection getProjection(Context context) {
        if (projection == null && resultData != null) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getApplicationContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent data = resultData;
            resultData = null;
            if (manager != null) {
                projection = manager.getMediaProjection(resultCode, data);
            }
        }
        return projection;
    }

    /** Stops the projection; the next capture needs a new grant. */
    public synchronized void release() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    public synchronized void destroy() {
        release();
        resultData = null;
    }

    /** Hands in a projection directly, as a host that already holds one does. */
    public synchronized void setProjection(MediaProjection projection) {
        this.projection = projection;
    }
}
