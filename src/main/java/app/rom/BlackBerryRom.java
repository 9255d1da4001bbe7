/*
 * Detects the device from a Google client-id base property or from the manufacturer name. It
 * returns null as the market package and gives a one-step tip, naming the app, for the clean white
 * list.
 */
package app.rom;

import android.content.Context;
import android.os.Build;

import app.support.RomTipsStringIds;

public class BlackBerryRom extends GoogleRom {
    public static boolean isCurrentRom() {
        if (hasSystemProperty("ro.com.google.clientidbase") && "android-alcatel".equals(getSystemProperty("ro.com.google.clientidbase"))) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains("blackberry");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }

    @Override
    public String getCleanTips(Context context) {
        return formatTips(context, RomTipsStringIds.rom_blackberry_clean_white_list_tips_step_1, getAppLabel(context));
    }
}
