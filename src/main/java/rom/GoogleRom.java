/*
 * Parent of the vendor Rom classes and the last detector RomFactory tries. Because && binds
 * tighter than ||, either the client-id-base match or the manufacturer match alone is enough.
 */
package rom;

import android.os.Build;

/**
 * 描述：类原生系统
 */
public class GoogleRom extends Rom {

    public static boolean isRom() {
        return hasProperty("ro.com.google.clientidbase")
                && "android-google".equals(getProperty("ro.com.google.clientidbase"))
                || Build.MANUFACTURER.toLowerCase().contains("google");
    }

    @Override
    public String getMarketPackage() {
        return "com.android.vending";
    }
}
