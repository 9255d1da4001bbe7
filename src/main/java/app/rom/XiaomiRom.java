/*
 * Adapts the stock behaviour to MIUI. The ROM version comes from the incremental build property,
 * and auto-start opens MIUI's security-center page followed by a tip. Overlay and auto-start both
 * fall back to the app details page, and the clean-background tip wording switches on the major
 * version.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.support.RomTipsStringIds;

/**
 *    desc   : 小米 系统 Rom 适配
 */
public class XiaomiRom extends GoogleRom {

    public XiaomiRom() {
        if (hasSystemProperty("ro.build.version.incremental")) {
            setRomVersion(getSystemProperty("ro.build.version.incremental"));
        }
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.miui.ui.version.name") ||
                hasSystemProperty("ro.miui.ui.version.code") ||
                (hasSystemProperty("ro.com.google.clientidbase") && "android-xiaomi".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity"));

        // A tip is shown only when the vendor page opened; the app-details fallback opens without
        // one.
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }
        return requestAppDetails(activity, requestCode);
    }

    @Override
    public String getMarketPackage() {
        return "com.xiaomi.market";
    }

    @Override
    public String getCleanTips(Context context) {
        int step1;
        int step2;
        // Example: an incremental value "V10.2" parses to code 10 and gets the V10 wording, while
        // "V9.6" parses to 9 and gets the older steps. A failed or missing parse leaves the code
        // at 0, which also takes the older branch.
        if (getRomVersionCode() >= 10) {
            // 适配 MIUI V10 新版清理后台方式
            step1 = RomTipsStringIds.rom_miui_v10_clean_white_list_tips_step_1;
            step2 = RomTipsStringIds.rom_miui_v10_clean_white_list_tips_step_2;
        } else {
            step1 = RomTipsStringIds.rom_clean_white_list_tips_step_1;
            step2 = RomTipsStringIds.rom_miui_v9_clean_white_list_tips_step_2;
        }
        return formatTips(context, RomTipsStringIds.rom_clean_white_list_tips_2, step1, getAppLabel(context), step2);
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // App details is tried only when the standard overlay screen could not be launched.
        return super.requestOverlay(activity, packageName, requestCode) || requestAppDetails(activity, requestCode);
    }

    @Override
    public boolean requestAppDetails(Activity activity, int requestCode) {
        Intent intent  = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return startForResult(activity, intent, requestCode);
    }
}
