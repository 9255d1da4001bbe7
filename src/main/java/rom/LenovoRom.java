/*
 * Recognizes this ROM by vendor properties, a "vibeui" display string, a client-id-base value or
 * the manufacturer name, and trims version strings to their VIBEUI_ tag before the base parser
 * runs.
 */
package rom;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：联想ROM
 */
public class LenovoRom extends GoogleRom {

    public LenovoRom() {
        String version = Build.DISPLAY;
        if (version.toLowerCase().contains("vibeui")) {
            setRomVersion(version);
        }
        // Falls back to the incremental build property when Build.DISPLAY lacks "vibeui", leaving
        // romVersionName unset.
        if (romVersionName == null) {
            setRomVersion(getProperty("ro.build.version.incremental"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.lenovo.device") || hasProperty("ro.lenovo.platform")
                || hasProperty("ro.lenovo.adb") || Build.DISPLAY.toLowerCase().contains("vibeui")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-lenovo".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("lenovo");
    }

    @Override
    public String getMarketPackage() {
        return "com.lenovo.leos.appstore";
    }

    @Override
    public void setRomVersion(String versionName) {
        // Example: "VIBEUI_V3.1_1625" gives group(1) "V3.1", which the base parser turns into code
        // 3, minor 1; without a VIBEUI_ tag the whole string is passed on.
        final Matcher matcher = Pattern.compile("VIBEUI_([V|v](\\d\\.?)+)").matcher(versionName);
        super.setRomVersion(matcher.find() ? matcher.group(1) : versionName);
    }
}
