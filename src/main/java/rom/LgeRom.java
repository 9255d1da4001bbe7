/*
 * Recognizes this ROM by any of five lge properties, a client-id-base value or a manufacturer name
 * containing "lge". The version comes from sys.lge.lgmdm_version, and no market package is named.
 */
package rom;

import android.os.Build;

/**
 * 描述：LGE ROM
 */
public class LgeRom extends GoogleRom {

    public LgeRom() {
        if (hasProperty("sys.lge.lgmdm_version")) {
            setRomVersion(getProperty("sys.lge.lgmdm_version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("sys.lge.lgmdm_version") || hasProperty("ro.lge.lguiversion")
                || hasProperty("ro.lge.swversion") || hasProperty("ro.lge.swversion_short")
                || hasProperty("ro.lge.factoryversion")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-om-lge".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("lge");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
