/*
 * Recognizes this ROM in three stages: two flyme properties, then a case-sensitive "Flyme"
 * substring in ro.build.display.id, then the manufacturer name. The display id becomes the version
 * string.
 */
package rom;

import android.os.Build;

/**
 * 描述：魅族ROM
 */
public class MeizuRom extends GoogleRom {

    public MeizuRom() {
        if (hasProperty("ro.build.display.id")) {
            setRomVersion(getProperty("ro.build.display.id"));
        }
    }

    public static boolean isRom() {
        if (hasProperty("ro.flyme.published")
                || hasProperty("ro.meizu.setupwizard.flyme")) {
            return true;
        }

        // The null check matters because getProperty returns null for an empty value even when
        // hasProperty is true.
        if (hasProperty("ro.build.display.id")
                && getProperty("ro.build.display.id") != null
                && getProperty("ro.build.display.id").contains("Flyme")) {
            return true;
        }

        return Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    @Override
    public String getMarketPackage() {
        return "com.meizu.mstore";
    }
}
