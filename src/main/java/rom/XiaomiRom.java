/*
 * Recognizes this ROM by two miui properties, a client-id-base value or the manufacturer name. Its
 * version comes from ro.build.version.incremental, so a value such as "V12.5.3" gives code 12,
 * minor 5.
 */
package rom;

import android.os.Build;

/**
 * 描述：小米ROM
 */
public class XiaomiRom extends GoogleRom {

    public XiaomiRom() {
        if (hasProperty("ro.build.version.incremental")) {
            setRomVersion(getProperty("ro.build.version.incremental"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.miui.ui.version.name")
                || hasProperty("ro.miui.ui.version.code")
                || hasProperty("ro.com.google.clientidbase") && "android-xiaomi".equals(getProperty("ro.com.google.clientidbase"))
                || Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }

    @Override
    public String getMarketPackage() {
        return "com.xiaomi.market";
    }
}
