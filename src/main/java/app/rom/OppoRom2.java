/*
 * Adapts the stock behaviour to OnePlus-style devices. It reads the ROM version from
 * ro.rom.version and builds its clean tip from a two-step template.
 */
package app.rom;

import android.content.Context;
import android.os.Build;

import app.support.RomTipsStringIds;

/**
 *    desc   : OnePlus 系统 Rom 适配
 */
public class OppoRom2 extends GoogleRom {

    public OppoRom2() {
        if (hasSystemProperty("ro.rom.version")) {
            setRomVersion(getSystemProperty("ro.rom.version"));
        }
    }

    public static boolean isCurrentRom() {
        // Matches the manufacturer exactly after lowercasing, unlike the substring checks in other
        // ROM classes. RomFactory tries OppoRom before this class.
        return  hasSystemProperty("ro.rom.version") ||
                hasSystemProperty("ro.build.soft.version") ||
                "oneplus".equals(Build.MANUFACTURER.toLowerCase());
    }

    @Override
    public String getMarketPackage() {
        return "com.oppo.market";
    }

    @Override
    public String getCleanTips(Context context) {
        // Arguments fill the template in order: step one, the app label, then step two.
        return formatTips(context, RomTipsStringIds.rom_clean_white_list_tips_2, RomTipsStringIds.rom_h2os_clean_white_list_tips_step_1, getAppLabel(context), RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
    }
}
