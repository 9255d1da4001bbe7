/*
 * Recognizes this ROM by a specific client-id-base value or by the lowercase manufacturer name. It
 * sets no ROM version and names no market package.
 */
package rom;

import android.os.Build;

/**
 * 描述：黑莓ROM
 */
public class BlackberryRom extends GoogleRom {

    public static boolean isRom() {
        return (hasProperty("ro.com.google.clientidbase")
                && "android-alcatel".equals(getProperty("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("blackberry");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
