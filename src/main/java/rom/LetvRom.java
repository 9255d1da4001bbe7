/*
 * Recognizes this ROM by any of four letv build properties or the lowercase manufacturer name.
 * When ro.letv.release.version exists, that value becomes the ROM version; no market package is
 * named.
 */
package rom;

import android.os.Build;

/**
 * 描述：乐视ROM
 */
public class LetvRom extends GoogleRom {

    public LetvRom() {
        if (hasProperty("ro.letv.release.version")) {
            setRomVersion(getProperty("ro.letv.release.version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.letv.release.version") || hasProperty("ro.letv.release.version_date")
                || hasProperty("ro.product.letv_name") || hasProperty("ro.product.letv_model")
                || Build.MANUFACTURER.toLowerCase().contains("letv");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
