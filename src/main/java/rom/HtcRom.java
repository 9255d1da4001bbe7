/*
 * Recognizes this ROM by any of three vendor properties, a client-id-base value or the lowercase
 * manufacturer name. It sets no version and names no market package.
 */
package rom;

import android.os.Build;

public class HtcRom extends GoogleRom {

    public static boolean isRom() {
        return hasProperty("ro.build.sense.version") || hasProperty("htc.build.stage")
                || hasProperty("ro.htc.bluetooth.sap") || (hasProperty("ro.com.google.clientidbase")
                && "android-htc-rev".equals(getProperty("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("htc");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
