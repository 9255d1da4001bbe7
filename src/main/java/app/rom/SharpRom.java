/*
 * Matches devices by manufacturer substring only. Besides reporting no market package, it always
 * returns the same two-step clean tip containing the app label.
 */
package app.rom;

import android.content.Context;
import android.os.Build;
import app.support.RomTipsStringIds;

public class SharpRom extends GoogleRom {

    public SharpRom() {
    }

    public static boolean isCurrentRom() {
        // No system property is checked, so detection rests on Build.MANUFACTURER alone.
        return Build.MANUFACTURER.toLowerCase().contains("sharp");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }

    @Override
    public String getCleanTips(Context context) {
        return formatTips(context,
                RomTipsStringIds.rom_clean_white_list_tips_2,
                RomTipsStringIds.rom_clean_white_list_tips_step_1,
                getAppLabel(context),
                RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
    }
}
