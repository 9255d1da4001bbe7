/*
 * Recognizes this ROM only by a lowercase manufacturer match; it names no market package.
 */
package rom;

import android.os.Build;

public class SharpRom extends GoogleRom {

    public static boolean isRom() {
        return Build.MANUFACTURER.toLowerCase().contains("sharp");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }
}
