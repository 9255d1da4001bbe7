/*
 * Detects the device from vendor system properties, a Google client id value or the manufacturer
 * string, and adapts the GoogleRom behaviour for it. The constructor stores the vendor release
 * property as the ROM version when it exists. requestOverlay tries the base-class route, then a
 * vendor permission list screen, then the app details page, and returns true at the first step
 * that reports success.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class CoolpadRom extends GoogleRom {

    public CoolpadRom() {
        if (hasSystemProperty("ro.yulong.version.release")) {
            setRomVersion(getSystemProperty("ro.yulong.version.release"));
        }
    }

    public static boolean isCurrentRom() {
        // Any one signal is enough. The client id is read only after hasSystemProperty confirms it
        // exists, and the manufacturer is lowercased first, so mixed case matches too.
        return hasSystemProperty("ro.yulong.version.release")
                || hasSystemProperty("ro.yulong.version.tag")
                || (hasSystemProperty("ro.com.google.clientidbase") && "android-coolpad".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("coolpad");
    }

    @Override
    public String getMarketPackage() {
        // Replaces the inherited market package with null.
        return null;
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.yulong.android.seccenter/.dataprotection.ui.AppListActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        return requestAppDetails(activity, requestCode);
    }
}
