package app.navigation;

import android.content.Context;

import app.capture.FloatWindowManager;

import util.AppUtils;

import app.storage.ScreenUtils;

public class StartupHelper {

    public void openPaint(Context context, int from) {
        // From 1 collapses the status bar first.
        if (from == 1) {
            AppUtils.collapseStatusBar();
        }

        // The paint (graffiti) window needs overlay permission. refreshState still runs without it.
        if (ScreenUtils.isOverlayGranted()) {
            FloatWindowManager.getInstance().addGraffitiView(context);
        }

        refreshState();
    }

    public final void refreshState() {
        FloatWindowManager.getInstance().updateTimerVisibility();
        FloatWindowManager.getInstance().updateMenuIcons(false);
    }
}
