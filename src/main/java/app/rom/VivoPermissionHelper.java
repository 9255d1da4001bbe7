/*
 * Detects the device by any of several vendor properties, by an exact value of the client-id base
 * property, or by the manufacturer. It then guides users to permission pages for auto-start and
 * overlay. Both request methods walk an ordered chain of activities across two packages and show
 * tips on the first one startForResult accepts. Along the way, canHandleIntent probes which tab
 * page or software manager page exists. The resulting flags, isV3 and isV2, pick tip text for the
 * later targets. On total failure, auto-start returns false and overlay falls back to the app
 * details screen.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import app.support.RomTipsStringIds;

public class VivoPermissionHelper extends GoogleRom {

    /**
     * vivo 私有属性名称：ro.vivo.os.version
     */
    public static boolean isCurrentRom() {
        // The client-id property counts only when it equals the exact string. Comparing from the
        // constant side makes a null value yield false rather than throw.
        return hasSystemProperty("ro.vivo.os.name")
                || hasSystemProperty("ro.vivo.os.version")
                || hasSystemProperty("ro.vivo.os.build.display.id")
                || hasSystemProperty("ro.vivo.board.version")
                || hasSystemProperty("ro.vivo.rom.version")
                || (hasSystemProperty("ro.com.google.clientidbase")
                && "android-vivo".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    public VivoPermissionHelper() {
        // Only the OS version property feeds setRomVersion. Devices matched by any other check
        // keep the base class's version fields.
        if (hasSystemProperty("ro.vivo.os.version")) {
            setRomVersion(getSystemProperty("ro.vivo.os.version"));
        }
    }

    @Override
    public String getMarketPackage() {
        return "com.bbk.appstore";
    }

    @Override
    public String getCleanTips(Context context) {
        // Major versions below 3 get a dedicated two-step whitelist text with the app label.
        // Version 3 and above use the inherited tips.
        if (romVersionCode < 3) {
            return formatTips(context, RomTipsStringIds.rom_clean_white_list_tips_2, RomTipsStringIds.rom_funtouchos_v2_clean_white_list_tips_step_1,
                    getAppLabel(context), RomTipsStringIds.rom_funtouchos_v2_clean_white_list_tips_step_2);
        }
        return super.getCleanTips(context);
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // Auto-start skips the inherited implementation. It begins with two interchangeable
        // background-startup pages, trying the second only if the first fails, and either success
        // shows a single step.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(
                "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString(
                    "com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.vivo.permissionmanager/.activity.PurviewTabActivity"));
        result = startForResult(activity, intent, requestCode);
        // isV3 is probed with the tab page component still set. It therefore records whether that
        // page can be handled, regardless of whether it started. It picks the step 2 text here and
        // in the two later branches.
        boolean isV3 = canHandleIntent(activity, intent);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString(
                    "com.iqoo.secure/.safeguard.PurviewTabActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, isV3 ? RomTipsStringIds.rom_funtouchos_v3_startup_tips_step_2 : RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }
        // The app manager page reuses exactly the tips of the tab pages.
        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.appmanager.AppManagerActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, isV3 ? RomTipsStringIds.rom_funtouchos_v3_startup_tips_step_2 : RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity"));
        // isV2 is probed before the start attempt. It only matters for the main activity below,
        // which is reached only when this page was not started.
        boolean isV2 = canHandleIntent(activity, intent);
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.MainActivity"));
        // The assignment inside the condition makes the last start result the return value, so a
        // false here ends with no tips. With isV2 the list starts with the v2 step 1 text;
        // otherwise the v5 step 1 text is used, with step 2 chosen by isV3.
        if (result = startForResult(activity, intent, requestCode)) {
            if (isV2) {
                showTips(activity, RomTipsStringIds.rom_settings_tips_3, RomTipsStringIds.rom_funtouchos_v2_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v4_startup_tips_step_3, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else {
                showTips(activity, RomTipsStringIds.rom_settings_tips_3, RomTipsStringIds.rom_amigo_v5_overlay_tips_step_1,
                        isV3 ? RomTipsStringIds.rom_funtouchos_v3_startup_tips_step_2 : RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity),
                        RomTipsStringIds.rom_tips_next_page);
            }
        }
        return result;
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // The inherited attempt runs first. Then come two direct float window pages, the tab
        // pages, the app manager, the software manager and the main activity, and finally the app
        // details screen.
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        // vivo
        intent.setComponent(ComponentName.unflattenFromString(
                "com.vivo.permissionmanager/.activity.FloatWindowManagerActivity"));
        // The two float window pages are direct targets, so each shows only the single step with
        // the app label.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.ui.phoneoptimize.FloatWindowManager"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.vivo.permissionmanager/.activity.PurviewTabActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        // This is the same probe as in auto-start. Here isV3 chooses the v4 step 3 text over the
        // v3.1 step 2 text.
        boolean isV3 = canHandleIntent(activity, intent);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString(
                    "com.iqoo.secure/.safeguard.PurviewTabActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, isV3 ? RomTipsStringIds.rom_emui_v4_overlay_tips_step_3 : RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.appmanager.AppManagerActivity"));
        if (startForResult(activity, intent, requestCode)) {
            // Compared with the tab pages, the app manager list adds a leading v4 step 1 entry. It
            // keeps the same isV3 choice.
            showTips(activity, RomTipsStringIds.rom_settings_tips_3, RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                    isV3 ? RomTipsStringIds.rom_emui_v4_overlay_tips_step_3 : RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.ui.phoneoptimize.SoftwareManagerActivity"));
        // isV2 is read before the start attempt, and only the main activity branch below uses it.
        boolean isV2 = canHandleIntent(activity, intent);
        if (result = startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.iqoo.secure/.MainActivity"));
        // Both isV2 branches return true. With isV2 false, the four-step list inserts the v4 step
        // 1 text and applies the isV3 choice again.
        if (result = startForResult(activity, intent, requestCode)) {
            if (isV2) {
                showTips(activity, RomTipsStringIds.rom_settings_tips_3, RomTipsStringIds.rom_funtouchos_v2_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else {
                showTips(activity, RomTipsStringIds.rom_settings_tips_4, RomTipsStringIds.rom_amigo_v5_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v4_overlay_tips_step_1, isV3 ? RomTipsStringIds.rom_emui_v4_overlay_tips_step_3 : RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity),
                        RomTipsStringIds.rom_tips_next_page);
            }
            return result;
        }
        // When every vendor page fails, the app details screen is the last fallback and its result
        // is returned.
        return requestAppDetails(activity, requestCode);
    }
}
