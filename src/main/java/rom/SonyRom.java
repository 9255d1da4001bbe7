/*
 * Recognizes this ROM by two sony properties, a client-id-base value or the manufacturer name. It
 * sets no version and names no market package.
 */
package rom;

import android.os.Build;

/**
 * 描述：索尼ROM
 */
public class SonyRom extends GoogleRom {

    public static boolean isRom() {
        return hasProperty("ro.sony.irremote.protocol_type") || hasProperty("ro.sony.fota.encrypteddata")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-sonyericsson".equals(getProperty("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("sony");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
