package checks;

import android.app.Activity;
import android.content.Context;

import app.permission.PermissionUtils;
import app.rom.RomBase;

/**
 * Static checks on a Context: whether it can still be used, and which of the overlay, battery
 * optimization and runtime permissions the app holds. The overlay and battery answers come from
 * the ROM helper, so vendor-specific checks apply.
 */
public final class ContextChecker {
    private ContextChecker() {
    }

    /**
     * False for a null context and for an Activity that is finishing or destroyed.
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean canDrawOverlays(Context context) {
        return RomBase.getInstance().canDrawOverlays(context);
    }

    /**
     * True when the app may draw its floating windows, which is what the overlay features need.
     */
    public static boolean isGranted(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        return RomBase.getInstance().isBatteryOptimizationIgnored(context);
    }

    public static boolean isIgnoringBattery(Context context) {
        return isIgnoringBatteryOptimizations(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }
}
