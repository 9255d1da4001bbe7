/*
 * Recognizes this ROM by ro.build.uiversion or a manufacturer containing "360". That property is
 * also its version source, with any prefix up to the first colon removed before parsing.
 */
package rom;

import android.os.Build;

/**
 * 描述：奇虎ROM
 */
public class QihooRom extends GoogleRom {

    public QihooRom() {
        if (hasProperty("ro.build.uiversion")) {
            setRomVersion(getProperty("ro.build.uiversion"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.build.uiversion") || Build.MANUFACTURER.toLowerCase().contains("360");
    }

    @Override
    public String getMarketPackage() {
        return "com.qihoo.appstore";
    }

    @Override
    public void setRomVersion(String versionName) {
        // Example: "ab:3.2" becomes "3.2", giving code 3 and minor 2. A null or colon-free value
        // passes through unchanged, and the base method ignores null.
        super.setRomVersion(versionName != null
                && versionName.indexOf(":") != -1 ? versionName.substring(versionName.indexOf(":") + 1) : versionName);
    }
}
