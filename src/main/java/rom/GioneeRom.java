/*
 * Recognizes this ROM in three stages: vendor properties or a client-id-base value, then an
 * "amigo" substring in ro.build.display.id, then the manufacturer name. The display id also serves
 * as its version string.
 */
package rom;

import android.os.Build;

/**
 * 描述：金立ROM
 */
public class GioneeRom extends GoogleRom {

    public GioneeRom() {
        if (hasProperty("ro.build.display.id")) {
            setRomVersion(getProperty("ro.build.display.id"));
        }
    }

    public static boolean isRom() {
        if (hasProperty("ro.gn.gnromvernumber") || hasProperty("ro.gn.amigo.systemui.support")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-gionee".equals(getProperty("ro.com.google.clientidbase")))) {
            return true;
        }
        // hasProperty can be true while getProperty returns null for an empty value, so the null
        // check keeps contains() from throwing.
        if (hasProperty("ro.build.display.id")
                && getProperty("ro.build.display.id") != null
                && getProperty("ro.build.display.id").contains("amigo")) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains("gionee");
    }

    @Override
    public String getMarketPackage() {
        return "com.gionee.aora.market";
    }
}
