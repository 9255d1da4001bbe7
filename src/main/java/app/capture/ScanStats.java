package app.capture;

import com.solvavan.screenshot.ScreenshotApp;

/**
 * Reports the one-time scan of the local video folders to analytics.
 */
public class ScanStats {
    public static void recordScan() {
        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent("scan_local_video");
    }
}
