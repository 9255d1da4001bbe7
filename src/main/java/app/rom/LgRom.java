/*
 * Adapts the stock behaviour to LG devices, taking the ROM version from the LG MDM property when
 * it is present. Overlay requests try the standard screen first, then two vendor settings
 * components, and finally the app details page.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

/**
 *    desc   : LG 系统 Rom 适配
 */
public class LgRom extends GoogleRom {

    /**
     * The version is set only when the property exists; otherwise romVersionName stays null and
     * romVersionCode stays 0.
     */
    public LgRom() {
        if (hasSystemProperty("sys.lge.lgmdm_version")) {
            setRomVersion(getSystemProperty("sys.lge.lgmdm_version"));
        }
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("sys.lge.lgmdm_version") ||
                hasSystemProperty("ro.lge.lguiversion") ||
                hasSystemProperty("ro.lge.swversion") ||
                hasSystemProperty("ro.lge.swversion_short") ||
                hasSystemProperty("ro.lge.factoryversion") ||
                (hasSystemProperty("ro.com.google.clientidbase") && "android-om-lge".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("lge");
    }
    /**
     * No default store package is given for LG.
     */
    @Override
    public String getMarketPackage() {
        return null;
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        if (super.requestOverlay(activity, packageName, requestCode)) return true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("packageName", activity.getPackageName());
        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$AccessLockSummaryActivity"));

        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        // The same intent is reused here, still carrying ACTION_MAIN and the packageName extra.
        // Only its component is swapped before the retry.
        intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        return requestAppDetails(activity, requestCode);

    }
}
