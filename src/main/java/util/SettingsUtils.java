/*
 * Checks system settings and opens settings screens. An activity is started only after confirming
 * that something can handle the intent.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import logging.Logger;

public abstract class SettingsUtils {
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // Availability comes from AppInfoUtils.queryActivities; a null intent counts as
        // unavailable.
        return intent != null && AppInfoUtils.queryActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0;
    }

    public static boolean canDrawOverlays(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    public static boolean isShowTouchesEnabled(Context context) {
        // Reads the show_touches system setting, treating a missing value as 0; only the value 1
        // counts as on.
        return android.provider.Settings.System.getInt(context.getContentResolver(), "show_touches", 0) == 1;
    }

    public static boolean isDevelopmentEnabled(Context context) {
        return android.provider.Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) == 1;
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (SettingsUtils.isIntentAvailable(context, intent)) {
            // setFlags replaces any flags already on the intent with NEW_TASK, which starting an
            // activity from a non-activity context requires.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        } else {
            Logger.log(" => startSafely: Intent is not available!");
        }
        return false;
    }

    public static boolean startDevelopmentSettings(Context context) {
        return SettingsUtils.startActivitySafely(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }
}
