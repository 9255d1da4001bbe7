/*
 * Recognizes this ROM by ro.build.MiFavor_version, the "android-zte" client-id-base value or the
 * manufacturer name. That property is also its version source; NubiaRom is checked first for the
 * shared value.
 */
package rom;

import android.os.Build;

public class ZteRom extends GoogleRom {

    public ZteRom() {
        if (hasProperty("ro.build.MiFavor_version")) {
            setRomVersion(getProperty("ro.build.MiFavor_version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.build.MiFavor_version")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-zte".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("zte");
    }

    @Override
    public String getMarketPackage() {
        return "zte.com.market";
    }
}
