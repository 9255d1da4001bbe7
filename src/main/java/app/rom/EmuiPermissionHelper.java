/*
 * Detects the device from a few system properties or the manufacturer string, and records its ROM
 * version from one of those properties. It then steers the user to the vendor's system manager
 * pages for the overlay, battery protection and auto-start settings. The overlay and battery
 * request methods first try the inherited handling, and every request method then walks an ordered
 * list of activities. On the first activity that startForResult accepts, it shows step tips built
 * from RomTipsStringIds and the app label. The branches pick tips using romVersionCode and
 * romVersionMinor. Those come through setRomVersion in the constructor, so the constructor's
 * property check also decides which tips appear.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import app.support.RomTipsStringIds;

public class EmuiPermissionHelper extends GoogleRom {

    /**
     * This is static, so it can run before any instance exists. Any one of three properties is
     * enough for a match. Failing that, a manufacturer string containing a fixed lowercase token
     * also matches. The manufacturer is lowercased first so that upper or mixed case cannot defeat
     * the contains check.
     */
    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.build.version.emui")
                || hasSystemProperty("ro.build.hw_emui_api_level")
                || hasSystemProperty("ro.confg.hw_systemversion")
                || Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    /**
     * Only the first detection property feeds setRomVersion. A device matched only by another
     * property or by the manufacturer skips the call, and the version fields then keep whatever
     * value the base class gives them.
     */
    public EmuiPermissionHelper() {
        if (hasSystemProperty("ro.build.version.emui")) {
            setRomVersion(getSystemProperty("ro.build.version.emui"));
        }
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.appmarket";
    }

    @Override
    public int getDescriptionResId() {
        return RomTipsStringIds.rom_emui_protect_desc;
    }

    @Override
    public String getCleanTips(Context context) {
        // Only major versions 5 and 8 get the dedicated whitelist step, filled with the app label.
        // Every other major version falls back to the inherited tips.
        if (romVersionCode == 5 || romVersionCode == 8) {
            return formatTips(context, RomTipsStringIds.rom_emui_v5_v8_clean_white_list_tips_step_1, getAppLabel(context));
        } else {
            return super.getCleanTips(context);
        }
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // The inherited attempt runs first. Only when it reports false are the four vendor targets
        // below tried, in a fixed order that ends at the general main screen.
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }
        // One Intent serves every attempt and only its component is replaced. Each fallback
        // therefore differs from the previous try only in its target activity.
        Intent intent = new Intent();
        // 华为悬浮窗权限
        ComponentName componentName = ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity");
        intent.setComponent(componentName);
        // This target gets a single tip step with the app label, while every later target here
        // gets a multi-step list.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity"));
        // The tip list depends on romVersionMinor. A minor of 0 gets a three-step list. A minor of
        // 1 or more gets a four-step list that inserts the v4.1 step 2 text.
        if (startForResult(activity, intent, requestCode)) {
            if (romVersionMinor < 1) {
                showTips(activity, RomTipsStringIds.rom_settings_tips_2, RomTipsStringIds.rom_emui_v4_overlay_tips_step_3,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else {
                showTips(activity, RomTipsStringIds.rom_emui_v4_overlay_tips_3, RomTipsStringIds.rom_emui_v4_1_overlay_tips_step_2,
                        RomTipsStringIds.rom_emui_v4_overlay_tips_step_3, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            }
            return true;
        }

        // 悬浮提醒
        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
        // This third target shows a two-step list that reuses the v3.0 step 3 and step 4 texts.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_overlay_tips_2, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_3,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.mainscreen.MainScreenActivity"));
        // The main screen is the last resort, so its start result is also the return value. False
        // means none of the four targets was accepted and no tips are shown.
        boolean result = startForResult(activity, intent, requestCode);
        if (result) {
            // For major versions below 4, step 2 is chosen by minor: 3.0 gets the v3.0 text and
            // 3.1 gets the v3.1 text. Every major version of 4 or more, for example 5 or 8, gets
            // the same v4 list in the else branch.
            if (romVersionCode < 4) {
                showTips(activity, RomTipsStringIds.rom_emui_v3_overlay_tips_4, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_1,
                        romVersionMinor < 1 ? RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_2 : RomTipsStringIds.rom_emui_v3_1_overlay_tips_step_2,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_3, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else {
                showTips(activity, RomTipsStringIds.rom_emui_v4_overlay_tips_4, RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v4_1_overlay_tips_step_2, RomTipsStringIds.rom_emui_v4_overlay_tips_step_3,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            }
        }
        return result;
    }

    @Override
    public boolean requestAppDetails(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(
                "com.android.settings/.applications.InstalledAppDetailsTop"));
        return super.requestAppDetails(activity, requestCode);
    }

    @Override
    public boolean requestBatteryOptimization(Activity activity, int requestCode) {
        // The same pattern applies here: the inherited battery optimization runs first, then three
        // vendor targets. The method returns false only when all of them are refused.
        if (super.requestBatteryOptimization(activity, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.optimize.process.ProtectActivity"));
        // The protect page comes first and needs only the single step with the app label.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        // The second target depends on the major version. A major of 4 or more opens the power
        // manager activity; a major of 3, for example, opens the phone optimize activity. Both
        // share the tip list below.
        intent.setComponent(romVersionCode >= 4 ? ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.power.HwPowerManagerActivity") : ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.optimize.PhoneOptimizeActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, RomTipsStringIds.rom_emui_v3_protect_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.mainscreen.MainScreenActivity"));
        if (startForResult(activity, intent, requestCode)) {
            // From the main screen, only step 1 varies: majors below 4 use the v3 text and all
            // others use the v4 text. The remaining steps are shared.
            showTips(activity, RomTipsStringIds.rom_settings_tips_3,
                    romVersionCode < 4 ? RomTipsStringIds.rom_emui_v3_protect_tips_step_1
                            : RomTipsStringIds.rom_emui_v4_protect_tips_step_1,
                    RomTipsStringIds.rom_emui_v3_protect_tips_step_2,
                    RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                    getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            return true;
        }
        return false;
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // Unlike the overlay and battery methods, auto-start does not consult the inherited
        // implementation. It goes straight to five vendor targets in order.
        Intent intent = new Intent();
        // 华为自启动管理
        intent.setComponent(ComponentName.unflattenFromString(
                    "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity"));
        // The startup control page gets a list that places the v8 step 4 text after the app label.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_overlay_tips_2, RomTipsStringIds.rom_emui_v8_startup_tips_step_3,
                    getAppLabel(activity), RomTipsStringIds.rom_emui_v8_startup_tips_step_4);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
        // The two startup list activities are alternatives with the same tips. The second is tried
        // only when the first fails, and a success of either falls through to one shared tip call.
        boolean result = startForResult(activity, intent, requestCode);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString(
                    "com.huawei.systemmanager/.optimize.bootstart.BootStartActivity"));
            result = startForResult(activity, intent, requestCode);
        }
        if (result) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity"));
        if (startForResult(activity, intent, requestCode)) {
            // There are three tip variants. Majors below 4 get the v3 list. A major of 4 or more
            // with minor 0, for example 8.0, gets the v4 list. Any other version, for example 4.1,
            // gets the v4.1 list.
            if (romVersionCode < 4) {
                showTips(activity, RomTipsStringIds.rom_settings_tips_2, RomTipsStringIds.rom_emui_v3_startup_tips_step_3,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            } else if (romVersionMinor < 1) {
                showTips(activity, RomTipsStringIds.rom_settings_tips_2, RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else {
                showTips(activity, RomTipsStringIds.rom_emui_v3_overlay_tips_3, RomTipsStringIds.rom_emui_v4_1_startup_tips_step_2,
                        RomTipsStringIds.rom_emui_v4_startup_tips_step_3, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            }
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.huawei.systemmanager/.mainscreen.MainScreenActivity"));
        // The main screen is last and its result is returned, so false means all five targets were
        // refused.
        result = startForResult(activity, intent, requestCode);
        if (result) {
            // Tips are chosen by major version: below 4, exactly 4 (split by minor), exactly 5,
            // and 8 or above. Majors 6 and 7 match no branch, so the page opens without tips while
            // the method still returns true.
            if (romVersionCode < 4) {
                showTips(activity, RomTipsStringIds.rom_emui_v3_startup_tips_4, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v4_overlay_tips_step_1, RomTipsStringIds.rom_emui_v3_startup_tips_step_3,
                        RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else if (romVersionCode == 4) {
                if (romVersionMinor < 1) {
                    showTips(activity, RomTipsStringIds.rom_settings_tips_3, RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                            RomTipsStringIds.rom_emui_v4_startup_tips_step_3, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                            getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
                } else {
                    showTips(activity, RomTipsStringIds.rom_emui_v4_overlay_tips_4, RomTipsStringIds.rom_emui_v4_overlay_tips_step_1,
                            RomTipsStringIds.rom_emui_v4_1_startup_tips_step_2, RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                            RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity),
                            RomTipsStringIds.rom_tips_next_page);
                }
            } else if (romVersionCode == 5) {
                showTips(activity, RomTipsStringIds.rom_emui_v3_overlay_tips_3, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_1,
                        RomTipsStringIds.rom_emui_v5_startup_tips_step_2, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4,
                        getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            } else if (romVersionCode >= 8) {
                // Majors above 8 swap in the v9 step 1 text. For example, 9 gets the v9 text and 8
                // keeps the v8 text.
                showTips(activity, RomTipsStringIds.rom_emui_v8_startup_tips_3,
                        romVersionCode > 8 ? RomTipsStringIds.rom_emui_v9_startup_tips_step_1
                                : RomTipsStringIds.rom_emui_v8_startup_tips_step_1,
                        RomTipsStringIds.rom_emui_v8_startup_tips_step_3,
                        RomTipsStringIds.rom_emui_v8_startup_tips_step_4, getAppLabel(activity), RomTipsStringIds.rom_tips_next_page);
            }
        }
        return result;
    }
}
