/*
 * Recognizes this ROM by ro.smartisan.version or a manufacturer equal to "smartisan" (an exact
 * match, not a substring). The version comes from that same property.
 */
package rom;

import android.os.Build;

public class SmartisanRom extends GoogleRom {

    public SmartisanRom() {
        if (hasProperty("ro.smartisan.version")) {
            setRomVersion(getProperty("ro.smartisan.version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.smartisan.version") || "smartisan".equals(Build.MANUFACTURER.toLowerCase());
    }

    @Override
    public String getMarketPackage() {
        return "com.smartisanos.appstore";
    }

}
