package rom;

import android.os.Build;

/**
 * 描述：三星ROM
 */
public class SamsungRom extends GoogleRom {

    public static boolean isRom() {
        return hasProperty("ro.com.google.clientidbase")
                && ("android-samsung".equals(getProperty("ro.com.google.clientidbase"))
                || "android-samsung-ss".equals(getProperty("ro.com.google.clientidbase"))) || Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    @Override
    public String getMarketPackage() {
        return "com.sec.android.app.samsungapps";
    }

    @Override
    public String getDetailsUrlPrefix() {
        // openMarketPage appends appId directly after this prefix, and any utm_source after it
        // with "&".
        return "http://apps.samsung.com/appquery/appDetail.as?appId=";
    }
}
