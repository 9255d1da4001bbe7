/*
 * Detects one vendor's devices and sends the user to that vendor's manager app. Each permission
 * flow, whether auto-start, clean white list or overlay, tries a chain of components from the most
 * specific screen to the app's main screen. The first one that opens wins, and the tip shown lists
 * the remaining navigation steps plus the app label. Overlay defers to the inherited
 * implementation first. The constructor stores the display build id as the ROM version when
 * present.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.support.RomTipsStringIds;

public class GioneeRom extends GoogleRom {
    /**
     * The display build id doubles as the version string, and setRomVersion is skipped when the
     * property is missing.
     */
    public GioneeRom() {
        if (hasSystemProperty("ro.build.display.id")) {
            setRomVersion(getSystemProperty("ro.build.display.id"));
        }
    }

    /**
     * Checks run from most specific to least: dedicated vendor properties, then the Google
     * client-id base, then the display id, and finally the manufacturer name.
     */
    public static boolean isCurrentRom() {
        if (hasSystemProperty("ro.gn.gnromvernumber") || hasSystemProperty("ro.gn.amigo.systemui.support")) {
            return true;
        }

        if (hasSystemProperty("ro.com.google.clientidbase") && "android-gionee".equals(getSystemProperty("ro.com.google.clientidbase"))) {
            return true;
        }

        if (hasSystemProperty("ro.build.display.id")) {
            String display = getSystemProperty("ro.build.display.id");
            // The match is case-sensitive, so only a lowercase "amigo" in the display id counts.
            // The null check guards against a missing value.
            if (display != null && display.contains("amigo")) {
                return true;
            }
        }

        return Build.MANUFACTURER.toLowerCase().contains("gionee");
    }

    /**
     * There are three tiers, each reusing one intent. The auto-start screen needs one tip step,
     * the soft-manager screen two, and the main activity three. Only the first tier that
     * startForResult reports as opened shows tips.
     */
    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.softmanager.AutoStartMrgActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.softmanager.SoftManagerActivity"));
        if (startForResult(activity, intent, requestCode)) {
            // The number in the leading settings tips id matches how many step ids follow it. Here
            // _2 comes with two steps, so a deeper fallback adds one step and bumps that number.
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_amigo_v5_startup_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.MainActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_amigo_v5_overlay_tips_step_1,
                    RomTipsStringIds.rom_amigo_v5_startup_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);

        }

        // result is false only when all three components failed, and then no tips are shown.
        return result;
    }

    @Override
    public boolean showCleanTips(Context context) {
        // Tries four components from the white-list add screen down to the main activity. These
        // use startIntentSafely with no request code, so no result comes back to the caller. Each
        // tier prepends one more step, from one step up to four with settings_tips_4.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListAddActivity"));
        if (startIntentSafely(context, intent)) {
            showTips(context,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_4,
                    getAppLabel(context));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListMrgActivity"));
        if (startIntentSafely(context, intent)) {
            showTips(context,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_3,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_4,
                    getAppLabel(context),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.SystemSettingsActivity"));
        if (startIntentSafely(context, intent)) {
            showTips(context,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_2,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_3,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_4,
                    getAppLabel(context),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.MainActivity"));
        if (startIntentSafely(context, intent)) {
            showTips(context,
                    RomTipsStringIds.rom_settings_tips_4,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_1,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_2,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_3,
                    RomTipsStringIds.rom_amigo_v5_clean_white_list_tips_step_4,
                    getAppLabel(context),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        // None of the four components could be started.
        return false;
    }

    @Override
    public boolean requestOverlay(Activity activity, String toPackage, int requestCode) {
        // The inherited overlay request runs first. The vendor screens are tried only when it
        // reports failure.
        if (super.requestOverlay(activity, toPackage, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.softmanager.SuspendMrgActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.softmanager.SoftManagerActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_amigo_v5_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.MainActivity"));
        // This is the last tier, and its result is returned whether or not it opened.
        boolean result = startForResult(activity, intent, requestCode);
        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_amigo_v5_overlay_tips_step_1,
                    RomTipsStringIds.rom_amigo_v5_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
        }

        return result;
    }

    @Override
    public String getMarketPackage() {
        return "com.gionee.aora.market";
    }
}
