/*
 * Recognizes this ROM by any of three vendor build properties or the manufacturer name. It takes
 * its version from ro.build.version.emui, so a value such as "10.1.0" gives code 10 and minor 1.
 */
package rom;

import android.os.Build;

/**
 * 描述：华为ROM
 */
public class HuaweiRom extends GoogleRom {

    public HuaweiRom() {
        if (hasProperty("ro.build.version.emui")) {
            setRomVersion(getProperty("ro.build.version.emui"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.build.version.emui")
                || hasProperty("ro.build.hw_emui_api_level")
                || hasProperty("ro.confg.hw_systemversion")
                || Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.appmarket";
    }
}
