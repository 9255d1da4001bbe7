/*
 * Recognizes this ROM by either of two yulong properties, a client-id-base value or the lowercase
 * manufacturer name. Its version comes from ro.yulong.version.release when that property exists,
 * and no market package is named.
 */
package rom;

import android.os.Build;

/**
 * 描述：酷派ROM
 */
public class CoolpadRom extends GoogleRom {

    public CoolpadRom() {
        if (hasProperty("ro.yulong.version.release")) {
            setRomVersion(getProperty("ro.yulong.version.release"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.yulong.version.release") || hasProperty("ro.yulong.version.tag")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-coolpad".equals(getProperty("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("coolpad");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
