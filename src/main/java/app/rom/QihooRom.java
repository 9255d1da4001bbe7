/*
 * Adapts GoogleRom for devices found by a UI version property or a manufacturer string containing
 * "360". The constructor passes that property through the overridden setRomVersion, which keeps
 * only the text after the first colon. The inherited romVersionCode then chooses the clean-tips
 * wording and whether battery optimization counts as ignored. Auto-start and overlay requests open
 * the app details page and show step tips only when that launch reports success.
 */
package app.rom;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import app.support.RomTipsStringIds;

public class QihooRom extends GoogleRom {

    public QihooRom() {
        if (hasSystemProperty("ro.build.uiversion")) {
            setRomVersion(getSystemProperty("ro.build.uiversion"));
        }
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.build.uiversion")
                || Build.MANUFACTURER.toLowerCase().contains("360");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // There is no vendor screen here; the app details page is the only target, and the tips
        // dialog appears only if it opened.
        boolean result = requestAppDetails(activity, requestCode);
        if (result) {
            showDialog(activity, activity.getString(RomTipsStringIds.rom_360_startup_tips_step_1));
        }
        return result;
    }

    @Override
    public String getMarketPackage() {
        return "com.qihoo.appstore";
    }

    @Override
    public String getCleanTips(Context context) {
        // Version 3 and above get a two-step tip that ends with an extra whitelist step; below 3 a
        // single step naming the app.
        if (romVersionCode >= 3) {
            return formatTips(context,
                    RomTipsStringIds.rom_clean_white_list_tips_2,
                    RomTipsStringIds.rom_clean_white_list_tips_step_1,
                    getAppLabel(context),
                    RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
        }
        return formatTips(context,
                RomTipsStringIds.rom_clean_white_list_tips_step_1,
                getAppLabel(context));
    }

    @Override
    public boolean isBatteryOptimizationIgnored(Context context) {
        // Below version 3 this answers true without asking the base class; from 3 on it defers to
        // GoogleRom.
        return romVersionCode < 3 || super.isBatteryOptimizationIgnored(context);
    }

    @Override
    public void setRomVersion(String version) {
        if (version != null) {
            // Cuts at the first colon, e.g. "x:3.1" becomes "3.1" and "a:b:c" becomes "b:c"; a
            // value without a colon, or null, passes through unchanged.
            int index = version.indexOf(":");
            if (index != -1) {
                version = version.substring(index + 1);
            }
        }
        super.setRomVersion(version);
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }
        // Reached only when the base overlay route reported failure; the tips name a two-step path
        // followed by a next-page hint.
        boolean result = requestAppDetails(activity, requestCode);
        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                    RomTipsStringIds.rom_360_overlay_tips_step_2,
                    RomTipsStringIds.rom_tips_next_page);
        }
        return result;
    }
}
