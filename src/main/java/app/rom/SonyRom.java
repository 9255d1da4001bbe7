/*
 * Recognises the device by vendor build properties, a Google client id value or the manufacturer
 * string, and adjusts GoogleRom: no market package, cleaning reported as unsupported, and an
 * overlay request with two fallbacks.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SonyRom extends GoogleRom {

    public SonyRom() {
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.sony.irremote.protocol_type")
                || hasSystemProperty("ro.sony.fota.encrypteddata")
                || (hasSystemProperty("ro.com.google.clientidbase")
                && "android-sonyericsson".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("sony");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }

    @Override
    public boolean isCleanSupported(Context context) {
        return false;
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // Order is the base-class route, then a vendor activity given this app's package name,
        // then the app details page; the first success returns true.
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.sonymobile.cta/.SomcCTAMainActivity"));
        // The extra holds the calling activity's own package, not the packageName parameter.
        intent.putExtra("packageName", activity.getPackageName());
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        // Last resort, and its result is the method's result.
        return requestAppDetails(activity, requestCode);
    }
}
