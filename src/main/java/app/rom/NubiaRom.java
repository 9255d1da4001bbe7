/*
 * Adapts the stock behaviour to Nubia devices, taking the ROM version from ro.build.rom.id when it
 * is set. Auto-start tries up to four security-app pages in order and shows a tip matched to the
 * page that opened. Whether the clean page resolves picks between two step wordings. Overlay
 * requests try the standard screen, then a vendor action, then app details.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.support.RomTipsStringIds;

/**
 *    desc   : Nubia 系统 Rom 适配
 */
public class NubiaRom extends GoogleRom {

    public NubiaRom() {
        if (hasSystemProperty("ro.build.rom.id")) {
            setRomVersion(getSystemProperty("ro.build.rom.id"));
        }
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.build.nubia.rom.code") ||
                hasSystemProperty("ro.build.nubia.rom.name") ||
                (hasSystemProperty("ro.com.google.clientidbase") && "android-zte".equals(getSystemProperty("ro.com.google.clientidbase")))  || Build.MANUFACTURER.toLowerCase().contains("nubia");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        int step1 = RomTipsStringIds.rom_emui_v4_overlay_tips_step_1;
        // step2 gets a value only after a page has opened, inside each branch below.
        int step2;
        int step3 = RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4;
        String step4 = getAppLabel(activity);
        int step5 = RomTipsStringIds.rom_tips_next_page;

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("cn.nubia.security2/cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity"));
        if (startForResult(activity, intent, requestCode)) {
            // The self-start page needs only a one-line tip with the app label, not the multi-step
            // template.
            showTips(activity, RomTipsStringIds.rom_emui_v3_0_overlay_tips_step_4, getAppLabel(activity));
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("cn.nubia.security2/cn.nubia.security.nbsecurityclear.NBSecurityClearActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        // This must be read here, while the intent still points at the clean page, because the
        // next step overwrites its component. The flag later picks the step wording even when the
        // permission page is the one that opened. For example, if the clean page resolves but
        // starting it throws, the permission page is tried; on success the tip uses
        // rom_settings_tips_2 with the nubia v3 step two.
        boolean clearPageResolvable = canHandleIntent(activity, intent);
        if (!result) {
            intent.setComponent(ComponentName.unflattenFromString("cn.nubia.security2/cn.nubia.security.permissionmanage.PermissionManageActivity"));
            result = startForResult(activity, intent, requestCode);
        }

        if (result) {
            if (clearPageResolvable) {
                step2 = RomTipsStringIds.rom_nubia_v3_startup_step_2;
            } else {
                step2 = RomTipsStringIds.rom_emui_v4_startup_tips_step_3;
            }
            showTips(activity, RomTipsStringIds.rom_settings_tips_2, step2, step3, step4, step5);
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString("cn.nubia.security2/cn.nubia.security.NubiaSecurity"));
        result = startForResult(activity, intent, requestCode);
        // The main security page comes last and uses the longer five-argument template. Both steps
        // one and two follow the clean-page flag.
        if (result) {
            if (clearPageResolvable) {
                step1 = RomTipsStringIds.rom_nubia_v3_startup_step_1;
                step2 = RomTipsStringIds.rom_nubia_v3_startup_step_2;
            } else {
                step1 = RomTipsStringIds.rom_emui_v4_overlay_tips_step_1;
                step2 = RomTipsStringIds.rom_emui_v4_startup_tips_step_3;
            }
            showTips(activity, RomTipsStringIds.rom_settings_tips_3, step1, step2, step3, step4, step5);
            return true;
        }

        // false means none of the four pages could be launched, and no app-details fallback is
        // tried.
        return false;
    }

    @Override
    public String getMarketPackage() {
        return "cn.nubia.neostore";
    }

    @Override
    public String getCleanTips(Context context) {
        return super.getCleanTips(context);
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        if (super.requestOverlay(activity, packageName, requestCode)) return true;
        Intent intent = new Intent();
        // No component is set here, so the action alone decides which activity receives the
        // intent.
        intent.setAction("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        return requestAppDetails(activity, requestCode);

    }
}
