/*
 * Adapts GoogleRom for devices found by a version property or an exact, case-insensitive
 * manufacturer match, and stores that property as the ROM version. A romVersionCode of exactly 6
 * unlocks a first round of action-based intents in both the auto-start and overlay requests. Each
 * request tries its candidates in order on one reused Intent; at the first one that reports
 * success it shows tips matching the screen opened and returns true. If every candidate fails it
 * returns false, with no app details fallback.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import app.support.RomTipsStringIds;

public class SmartisanRom extends GoogleRom {

    public SmartisanRom() {
        if (hasSystemProperty("ro.smartisan.version")) {
            setRomVersion(getSystemProperty("ro.smartisan.version"));
        }
    }

    public static boolean isCurrentRom() {
        // Unlike the substring checks elsewhere, the manufacturer must equal the text exactly,
        // ignoring case.
        return hasSystemProperty("ro.smartisan.version")
                || "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // Only one Intent is built, so in the version-6 path the extras and the last action set
        // stay on it when the component attempts below run.
        Intent intent = new Intent();
        // Only version 6 exactly tries the four security actions; any other value, including
        // higher ones, goes straight to the component attempts.
        if (romVersionCode == 6) {
            intent.setAction("com.smartisanos.security.action.SWITCHED_PERMISSIONS");
            // The index extra is 18 here and 20 in requestOverlay; the from_security_center flag
            // is set in both.
            intent.putExtra("index", 18);
            intent.putExtra("from_security_center", true);
            // Tips are shown only after startForResult reports success, so an attempt that fails
            // shows nothing and the next action is tried.
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_settings_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_startup_tips_step_4,
                        RomTipsStringIds.rom_tips_next_page);
                return true;
            }
            // Changing the action keeps the extras, so each retry sends the same index and flag.
            intent.setAction("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_settings_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_startup_tips_step_4,
                        RomTipsStringIds.rom_tips_next_page);
                return true;
            }
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS");
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_settings_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_startup_tips_step_4,
                        RomTipsStringIds.rom_tips_next_page);
                return true;
            }
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_settings_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_startup_tips_step_4,
                        RomTipsStringIds.rom_tips_next_page);
                return true;
            }
        }
        // Compared with the version-6 tips, this tip list adds one step and the main-activity
        // fallback below adds two, with the header id rising from tips_2 to tips_3 to tips_4.
        intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_3,
                    RomTipsStringIds.rom_smartisan_v6_startup_tips_step_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_smartisan_v6_startup_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/com.smartisanos.securitycenter.MainActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_4,
                    RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                    RomTipsStringIds.rom_smartisan_v6_startup_tips_step_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_smartisan_v6_startup_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }
        // Reached only when every candidate failed.
        return false;
    }

    @Override
    public String getMarketPackage() {
        return "com.smartisanos.appstore";
    }

    @Override
    public boolean isCleanSupported(Context context) {
        return false;
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // The base-class overlay route comes first; the vendor screens are tried only when it
        // returns false.
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }
        Intent intent = new Intent();
        if (romVersionCode == 6) {
            // For overlay the RADIO actions come before the SWITCHED ones, the reverse of the
            // order in requestAutoStart.
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS");
            intent.putExtra("index", 20);
            intent.putExtra("from_security_center", true);
            if (startForResult(activity, intent, requestCode)) {
                // The version-6 overlay tips end without the next-page entry that the component
                // branches below include.
                showTips(activity,
                        RomTipsStringIds.rom_emui_v3_overlay_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_4
                );
                return true;
            }
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_emui_v3_overlay_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_4
                );
                return true;
            }
            intent.setAction("com.smartisanos.security.action.SWITCHED_PERMISSIONS");
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_emui_v3_overlay_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_4
                );
                return true;
            }
            intent.setAction("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
            if (startForResult(activity, intent, requestCode)) {
                showTips(activity,
                        RomTipsStringIds.rom_emui_v3_overlay_tips_2,
                        RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                        getAppLabel(activity),
                        RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_4
                );
                return true;
            }
        }
        // The same two components as requestAutoStart but with overlay tip ids. When the version-6
        // branch ran, the Intent still carries its action and extras here.
        intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_emui_v8_startup_tips_3,
                    RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/com.smartisanos.securitycenter.MainActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity,
                    RomTipsStringIds.rom_smartisan_v6_overlay_tips_4,
                    RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                    RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_2,
                    RomTipsStringIds.rom_coloros_v3_protect_tips_step_3,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_smartisan_v6_overlay_tips_step_4,
                    RomTipsStringIds.rom_tips_next_page);
            return true;
        }
        // False means the base route and every vendor screen failed.
        return false;
    }
}
