/*
 * Recognizes this vendor's ROM from any of three vendor build properties or a lowercase
 * manufacturer match. When ro.build.asus.version is present, its value is passed to setRomVersion
 * as the ROM version.
 */
package rom;

import android.os.Build;

/**
 * 描述：华硕ROM
 */
public class AsusRom extends GoogleRom {

    public AsusRom() {
        if (hasProperty("ro.build.asus.version")) {
            setRomVersion(getProperty("ro.build.asus.version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.build.asus.version") || hasProperty("ro.asus.ui")
                || hasProperty("ro.asus.browser.uap") || Build.MANUFACTURER.toLowerCase().contains("asus");
    }

    @Override
    public String getMarketPackage() {
        return "com.wandoujia.phoenix2.asus";
    }
}
