/*
 * Adapts the stock behaviour to Nokia-branded devices. It turns off the clean-background tip,
 * names its own store package, and tries two vendor pages for auto-start, each followed by a
 * step-by-step tip.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.support.RomTipsStringIds;

/**
 *    desc   : Nokia 系统 Rom 适配
 */
public class NokiaRom extends GoogleRom {

    public static boolean isCurrentRom() {
        return Build.BRAND.toLowerCase().contains("nokia");
    }

    @Override
    public String getMarketPackage() {
        return "com.hmdglobal.appstore";
    }

    @Override
    public boolean isCleanSupported(Context context) {
        return false;
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // All tip arguments are gathered up front, including the app label, even when no page ends
        // up opening.
        int step1 = RomTipsStringIds.rom_nokia_startup_step_1;
        int step2 = RomTipsStringIds.rom_nokia_startup_step_2;
        int step3 = RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4;
        String step4 = getAppLabel(activity);
        int step5 = RomTipsStringIds.rom_tips_next_page;

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.android.packageinstaller/.permission.ui.ManagePermissionsActivity"));
        if (startForResult(activity, intent, requestCode)) {
            // The manage-permissions page uses the shorter template with step1 left out. The
            // dashboard branch below passes all five steps to rom_settings_tips_3.
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, step2, step3, step4, step5);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("com.evenwell.systemdashboard.mobileassistant/com.evenwell.systemdashboard.MainActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_settings_tips_3, step1, step2, step3, step4, step5);
            return true;
        }

        // Unlike XiaomiRom, this has no app-details fallback, so false means neither vendor page
        // could be opened.
        return false;
    }
}
