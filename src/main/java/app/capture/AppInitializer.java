/*
 * Sets up app-wide services at startup in a fixed order: Firebase, an optional wipe of the local
 * object database, the database store, SDK and logging settings, and finally remote configuration
 * defaults followed by a fetch.
 */
package app.capture;

import app.ads.RemoteConfig;
import app.res.BoxStoreProvider;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.welnedor.mediation.sdk.distribution.MediationLog;
import com.solvavan.screenshot.ScreenshotApp;

import java.io.File;

import media.util.Logger;
import media.util.SdkInitializer;

import util.FileUtils;
import util.PreferenceUtils;

public class AppInitializer {
    public AppInitializer() {
    }

    /**
     * Runs on first launch, because "k_clr_ob" defaults to true, or whenever DatabaseReset asks
     * for it; removing the scan flags makes ScreenshotManager import files from disk again instead
     * of reading the emptied database.
     */
    private void clearStaleDatabase() {
        boolean shouldClear = (boolean) PreferenceUtils.getPreference("k_clr_ob", true);
        if (!shouldClear && !DatabaseReset.isRequired()) {
            return;
        }
        FileUtils.deleteFile(new File(ScreenshotApp.getInstance().getFilesDir(), "objectbox"));
        PreferenceUtils.putPreference("k_clr_ob", false);
        PreferenceUtils.removePreference("scan_local_video");
        PreferenceUtils.removePreference("scan_local_image");
    }

    public void initApp() {
        ScreenshotApp context = ScreenshotApp.getInstance();
        FirebaseApp.initializeApp(context);
        // Runs before BoxStoreProvider.init so the store opens on a freshly deleted directory.
        clearStaleDatabase();
        BoxStoreProvider.init(context);
        SdkInitializer.init(context, false);

        // The suffix must be set before any WebView is created in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix("screenshot");
        }

        MediationLog.setDebugEnabled(false);
        MediationLog.setConfigFileName("mediation_os.dat");
        MediationLog.setBaseUrl("https://api.mediation.example");

        Logger.setLogLevel(Log.ASSERT);

        RemoteConfig.getInstance().applyDefaults();
        RemoteConfig.getInstance().fetchConfig();
    }
}
