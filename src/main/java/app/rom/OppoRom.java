/*
 * Detects one vendor's devices and routes auto-start, overlay and battery requests to its
 * security, phone-manager and settings apps. Each flow walks fixed tiers of components. Within a
 * tier it usually tries a component under one package, then a counterpart under the other. The
 * first success shows tips whose step count grows as the screen gets more general. The inherited
 * romVersionCode, set from the constructor's property, picks between alternative tip strings.
 * Overlay and battery defer to the inherited implementation first.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.support.RomTipsStringIds;

public class OppoRom extends GoogleRom {
    public OppoRom() {
        // The ROM version comes from the vendor version property and is left unset when that
        // property is absent.
        if (hasSystemProperty("ro.build.version.opporom")) {
            setRomVersion(getSystemProperty("ro.build.version.opporom"));
        }
    }

    /**
     * Any one of the three vendor properties is enough. Later checks use the Google client-id
     * base, then the base OS string, then the manufacturer.
     */
    public static boolean isCurrentRom() {
        if (hasSystemProperty("ro.build.version.opporom") ||
                hasSystemProperty("ro.oppo.version") ||
                hasSystemProperty("ro.oppo.theme.version")) {
            return true;
        }

        if (hasSystemProperty("ro.com.google.clientidbase") && "android-oppo".equals(getSystemProperty("ro.com.google.clientidbase"))) {
            return true;
        }

        if (hasSystemProperty("ro.build.version.base_os")) {
            String baseOs = getSystemProperty("ro.build.version.base_os");
            // This contains check is case-sensitive and needs uppercase "OPPO". By contrast, the
            // manufacturer check below lowercases its value first.
            if (baseOs != null && baseOs.contains("OPPO")) {
                return true;
            }
        }

        return Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // The request runs in three tiers, each trying the newer-package component and then a
        // second one. The startup list needs one tip step, the permission top screen two, and the
        // manager main screen three.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.permission.startup.StartupAppListActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity"));
        result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("com.color.safecenter/.permission.PermissionTopActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            // The settings_tips_2 id is paired with exactly two step ids, and the app label is
            // inserted before the final step.
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.phonemanager/.FakeActivity"));
        result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("com.color.safecenter/.SecureSafeMainActivity"));
            result = startForResult(activity, intent, requestCode);
        }

        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_coloros_v2_overlay_tips_step_1,
                    RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        // Every successful branch has already returned, so result is always false here.
        return result;
    }

    @Override
    public int getDescriptionResId() {
        return RomTipsStringIds.rom_coloros_protect_desc;
    }

    @Override
    public String getMarketPackage() {
        return "com.oppo.market";
    }

    @Override
    public String getCleanTips(Context context) {
        // romVersionCode picks the tip. With a value of 7 it is above 6 and gets the v6 first
        // step. With 5 or 6 it gets the generic first step, since 6 is not greater than 6.
        // Anything lower falls back to the inherited tips.
        if (romVersionCode > 6) {
            return formatTips(context,
                    RomTipsStringIds.rom_clean_white_list_tips_2,
                    RomTipsStringIds.rom_coloros_v6_clean_white_list_tips_step_1,
                    getAppLabel(context),
                    RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
        }

        if (romVersionCode >= 5) {
            return formatTips(context,
                    RomTipsStringIds.rom_clean_white_list_tips_2,
                    RomTipsStringIds.rom_clean_white_list_tips_step_1,
                    getAppLabel(context),
                    RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
        }

        return super.getCleanTips(context);
    }

    @Override
    public boolean requestOverlay(Activity activity, String toPackage, int requestCode) {
        if (super.requestOverlay(activity, toPackage, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        // The package-name extra is put once and stays on the intent for every component tried
        // below, because only the component changes.
        intent.putExtra("packageName", activity.getPackageName());

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("com.color.safecenter/.permission.floatwindow.FloatWindowListActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity"));
        result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("com.color.safecenter/.permission.PermissionManagerActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.color.safecenter/.permission.PermissionTopActivity"));
        // This tier leaves result untouched and returns directly on success, so a failure here
        // keeps the false value from the tier above.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_coloros_v2_1_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.phonemanager/.FakeActivity"));
        result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("com.color.safecenter/.SecureSafeMainActivity"));
            result = startForResult(activity, intent, requestCode);
        }

        if (result) {
            // Older versions, below 3, need one extra navigation step, so they get four steps and
            // settings_tips_4. Version 3 and up get three steps.
            if (romVersionCode < 3) {
                showTips(activity,
                        RomTipsStringIds.rom_settings_tips_4,
                        RomTipsStringIds.rom_coloros_v2_overlay_tips_step_1,
                        RomTipsStringIds.rom_coloros_v2_1_overlay_tips_step_2,
                        RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_tips_next_page);
            } else {
                showTips(activity,
                        RomTipsStringIds.rom_settings_tips_3,
                        RomTipsStringIds.rom_coloros_v2_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_tips_next_page);
            }
        }

        // This is false when neither manager component opened; otherwise tips were already shown.
        return result;

    }

    @Override
    public boolean requestBatteryOptimization(Activity activity, int requestCode) {
        if (super.requestBatteryOptimization(activity, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        intent.putExtra("pkgName", activity.getPackageName());
        // The title extra uses the label loaded from the application info rather than getAppLabel.
        intent.putExtra("title", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerAppsBgSetting"));
        if (startForResult(activity, intent, requestCode)) {
            // romVersionCode chooses the final step text: 3 or lower uses the v3 string, and 4 and
            // up use the v5 string. The same ternary repeats in every tier below.
            showTips(activity, romVersionCode <= 3 ? RomTipsStringIds.rom_coloros_v3_protect_tips_step_4 : RomTipsStringIds.rom_coloros_v5_protect_tips_step_4);
            return true;
        }

        // The fallback screens are opened without the extras above
        intent = new Intent();
        // The two following components reuse this extra-free intent, again changing only the
        // component.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    romVersionCode <= 3 ? RomTipsStringIds.rom_coloros_v3_protect_tips_step_4 : RomTipsStringIds.rom_coloros_v5_protect_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_coloros_v3_1_protect_tips_step_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    romVersionCode <= 3 ? RomTipsStringIds.rom_coloros_v3_protect_tips_step_4 : RomTipsStringIds.rom_coloros_v5_protect_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        // As a last resort it opens the system settings activity, and the tips then walk four
        // steps from the settings root.
        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/com.oppo.settings.SettingsActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_4,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_1,
                    RomTipsStringIds.rom_coloros_v3_1_protect_tips_step_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    romVersionCode <= 3 ? RomTipsStringIds.rom_coloros_v3_protect_tips_step_4 : RomTipsStringIds.rom_coloros_v5_protect_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
        }

        // This is false when all four tiers failed to open, so no tips were shown.
        return result;
    }
}
