/*
 * Recognizes this ROM by any of five vivo properties, a client-id-base value or the manufacturer
 * name. Only ro.vivo.os.version supplies the version, so a match through another property leaves
 * the version fields unset.
 */
package rom;

import android.os.Build;

/**
 * 描述：VIVO ROM
 */
public class VivoRom extends GoogleRom {

    public VivoRom() {
        if (hasProperty("ro.vivo.os.version")) {
            setRomVersion(getProperty("ro.vivo.os.version"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.vivo.os.name") || hasProperty("ro.vivo.os.version")
                || hasProperty("ro.vivo.os.build.display.id") || hasProperty("ro.vivo.board.version")
                || hasProperty("ro.vivo.rom.version")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-vivo".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("vivo");
    }

    @Override
    public String getMarketPackage() {
        return "com.bbk.appstore";
    }
}
