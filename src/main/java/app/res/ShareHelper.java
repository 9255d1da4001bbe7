/*
 * Decides whether to prompt the user to share the app and, when allowed, shows a dialog whose
 * share button sends a plain-text message that ends with a link. Preferences carry the state
 * between calls: the last seen version code, when it was first seen, whether the user shared, and
 * the earliest next showing.
 */
package app.res;

import android.app.Activity;
import android.text.format.DateUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solvavan.screenshot.ScreenshotApp;
import share.ShareIntent;
import util.AppInfoUtils;
import util.PreferenceUtils;

public class ShareHelper {

    public static ShareHelper instance;

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops a thread
     * that waited on the lock from replacing an instance that another thread just built.
     */
    public static ShareHelper getInstance() {
        if (null == instance) {
            synchronized (ShareHelper.class) {
                if (null == instance) {
                    instance = new ShareHelper();
                }
            }
        }

        return instance;
    }

    public void showShareDialog(Activity activity, boolean needShare) {
        final Integer lastVersionCode = (Integer) PreferenceUtils.getPreference("k_share_l_vc", 0);
        final int versionCode = AppInfoUtils.getVersionCode();
        final long clickTime = System.currentTimeMillis();
        // A new app version resets the share prompt state
        if (lastVersionCode < versionCode) {
            PreferenceUtils.putPreference("k_share_l_vc", versionCode);
            PreferenceUtils.putPreference("fs_time_of_vc", clickTime);
            PreferenceUtils.removePreferences("k_g_share_t", "k_share_n");
        }
        final long versionChangeTime = (long) PreferenceUtils.getPreference("fs_time_of_vc", 0L);
        final Boolean shared = (Boolean) PreferenceUtils.getPreference("k_share_n", false);
        // When no next-show time is stored, the default equals clickTime, which passes the
        // showTime > clickTime test.
        final Long showTime = (Long) PreferenceUtils.getPreference("k_g_share_t", clickTime);
        // Example: a version first seen at 09:00 and a call at 15:00 the same day leave a 6-hour
        // gap, under one day, so no dialog shows. A call the next day at 10:00 with nothing stored
        // shows it, unless the app's feature check is on.
        if (!needShare || shared || (clickTime - versionChangeTime) < DateUtils.DAY_IN_MILLIS || showTime > clickTime
                || ScreenshotApp.getInstance().isFeatureEnabled()) {
            return;
        }
        final long nextShowTimeStamp = clickTime + DateUtils.DAY_IN_MILLIS;
        new MaterialAlertDialogBuilder(activity)
                .setTitle(StringResources.share_app)
                .setPositiveButton(StringResources.share, (dialog, which) -> {
                    dialog.dismiss();
                    // Saved before the activity check, so the choice is kept even when the message
                    // cannot be sent. It blocks the prompt until the next version bump.
                    PreferenceUtils.putPreference("k_share_n", true);
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    String content = activity.getString(StringResources.share_application_message) + ShareLinks.getShareLink(activity, AppInfoUtils.getPackageName());
                    ShareIntent.send(activity, null, content, "text/plain");
                })
                .setOnDismissListener(dialog -> PreferenceUtils.putPreference("k_g_share_t", nextShowTimeStamp))
                .show();
    }
}
