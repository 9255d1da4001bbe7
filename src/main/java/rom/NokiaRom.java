/*
 * Recognizes this ROM only by Build.BRAND, not by the manufacturer, and returns a fixed market
 * package.
 */
package rom;

import android.os.Build;

public class NokiaRom extends GoogleRom {

    public static boolean isRom() {
        return Build.BRAND.toLowerCase().contains("nokia");
    }

    @Override
    public String getMarketPackage() {
        return "com.hmdglobal.appstore";
    }
}
