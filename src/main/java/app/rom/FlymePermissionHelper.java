/*
 * Detects the device by vendor properties, by a display id containing a marker, or by the
 * manufacturer, and takes the ROM version from the display id. Battery optimization opens a
 * security app page selected by action. The overlay request reuses that same flow when the
 * inherited overlay attempt fails.
 */
package app.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import app.support.RomTipsStringIds;

public class FlymePermissionHelper extends GoogleRom {

    public static boolean isCurrentRom() {
        // The checks run in order: two presence-only properties first, then the content of the
        // display id, then the manufacturer string.
        if (hasSystemProperty("ro.flyme.published")
                || hasSystemProperty("ro.meizu.setupwizard.flyme")) {
            return true;
        }
        if (hasSystemProperty("ro.build.display.id")) {
            String version = getSystemProperty("ro.build.display.id");
            // The null check keeps contains from throwing if the property value comes back null.
            if (version != null && version.contains("Flyme")) {
                return true;
            }
        }
        return Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    public FlymePermissionHelper() {
        if (hasSystemProperty("ro.build.display.id")) {
            // The whole display id string, not a dedicated version property, is handed to
            // setRomVersion.
            setRomVersion(getSystemProperty("ro.build.display.id"));
        }
    }

    @Override
    public String getMarketPackage() {
        return "com.meizu.mstore";
    }

    @Override
    public String getCleanTips(Context context) {
        return formatTips(context, RomTipsStringIds.rom_clean_white_list_tips_2, RomTipsStringIds.rom_clean_white_list_tips_step_1,
                getAppLabel(context), RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
    }

    // 电池优化管理整合
    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // Overlay has no vendor page of its own. When the inherited attempt reports false, the ||
        // runs the battery optimization flow and returns its result instead.
        return super.requestOverlay(activity, packageName, requestCode) ||
                requestBatteryOptimization(activity, requestCode);

    }

    @Override
    public boolean requestBatteryOptimization(Activity activity, int requestCode) {
        if (super.requestBatteryOptimization(activity, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        // The target is chosen by action rather than component. The extra carries this app's own
        // package name, not a caller-supplied one.
        intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", activity.getPackageName());
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_overlay_tips_2, RomTipsStringIds.rom_flyme_v6_protect_tips_step_1,
                    RomTipsStringIds.rom_flyme_v6_protect_tips_step_2);
            return true;
        }
        return false;
    }
}
