/*
 * Recognizes this ROM in three stages: vendor properties or a client-id-base value, then a
 * case-sensitive vendor tag inside ro.build.version.base_os, then the manufacturer name. The
 * version comes from ro.build.version.opporom.
 */
package rom;

import android.os.Build;

/**
 * 描述：oppo ROM
 */
public class OppoRom extends GoogleRom {

    public OppoRom() {
        if (hasProperty("ro.build.version.opporom")) {
            setRomVersion(getProperty("ro.build.version.opporom"));
        }
    }

    public static boolean isRom() {
        if (hasProperty("ro.build.version.opporom") || hasProperty("ro.oppo.version")
                || hasProperty("ro.oppo.theme.version")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-oppo".equals(getProperty("ro.com.google.clientidbase")))) {
            return true;
        }

        // Null-checked because getProperty returns null for an empty value even when the key
        // exists.
        if (hasProperty("ro.build.version.base_os")
                && getProperty("ro.build.version.base_os") != null
                && getProperty("ro.build.version.base_os").contains("OPPO")) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    @Override
    public String getMarketPackage() {
        return "com.oppo.market";
    }
}
