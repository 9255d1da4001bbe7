/*
 * Identifies the device by one of two Google client id values or the manufacturer string, and
 * adjusts GoogleRom for it. requestAutoStart walks a fixed list of seven vendor activity
 * components in order, reusing one Intent and returning at the first one startForResult reports as
 * started. getCleanTips picks one of three tip layouts from the inherited versionCode.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import app.support.RomTipsStringIds;

public class SamsungRom extends GoogleRom {

    public SamsungRom() {
    }

    public static boolean isCurrentRom() {
        // The client id must equal one of two exact values; the manufacturer fallback is a
        // lowercase substring test.
        return (hasSystemProperty("ro.com.google.clientidbase")
                && ("android-samsung".equals(getSystemProperty("ro.com.google.clientidbase"))
                || "android-samsung-ss".equals(getSystemProperty("ro.com.google.clientidbase")))
        )
                || Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // One Intent is reused; each setComponent replaces the previous target, so every attempt
        // goes to the component set just before it.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.autorun.ui.AutoRunActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        // Order matters: earlier entries win when several of these components exist, and the list
        // switches between two packages.
        intent.setComponent(ComponentName.unflattenFromString("com.wingui.safemgr/.autostart.AutoStartActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.appmanagement.AppManagementActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.wingui.safemgr/.mainEntrance.ui.WingSafeMgrActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.score.ui.ScoreBoardActivity"));
        // The last candidate's result is returned directly, so false means none of the seven could
        // be started.
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public String getMarketPackage() {
        return "com.sec.android.app.samsungapps";
    }

    @Override
    public String getCleanTips(Context context) {
        // Thresholds: below 25 a single step; 25 to 27 a four-step layout; 28 and above two steps.
        // For example versionCode 26 fails the first test and passes versionCode < 28, so it gets
        // the middle branch.
        if (versionCode < 25) {
            return formatTips(context,
                    RomTipsStringIds.rom_emui_v5_v8_clean_white_list_tips_step_1,
                    getAppLabel(context));
        } else if (versionCode < 28) {
            return formatTips(context,
                    RomTipsStringIds.rom_clean_white_list_tips_4,
                    RomTipsStringIds.rom_sm_v27_clean_white_list_tips_step_1,
                    RomTipsStringIds.rom_sm_v27_clean_white_list_tips_step_2,
                    RomTipsStringIds.rom_emui_v5_v8_clean_white_list_tips_step_1,
                    getAppLabel(context),
                    RomTipsStringIds.rom_sm_v27_clean_white_list_tips_step_4);
        } else {
            return formatTips(context,
                    RomTipsStringIds.rom_clean_white_list_tips_2,
                    RomTipsStringIds.rom_sm_v28_clean_white_list_tips_step_1,
                    getAppLabel(context),
                    RomTipsStringIds.rom_sm_v28_clean_white_list_tips_step_2);
        }
    }
}
