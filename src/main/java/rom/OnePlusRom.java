/*
 * Recognizes this ROM by either of two properties or a manufacturer equal to "oneplus". The match
 * is exact, unlike the substring checks elsewhere. The version comes from ro.rom.version.
 */
package rom;

import android.os.Build;

/**
 * 描述：一加ROM
 */
public class OnePlusRom extends GoogleRom {

    public OnePlusRom() {
        if (hasProperty("ro.rom.version")) {
            setRomVersion(getProperty("ro.rom.version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.rom.version")
                || hasProperty("ro.build.soft.version")
                || "oneplus".equals(Build.MANUFACTURER.toLowerCase());
    }

    @Override
    public String getMarketPackage() {
        return "com.heytap.market";
    }
}
