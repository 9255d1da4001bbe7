/*
 * Recognises the device from build properties, a Google client id value or the manufacturer
 * string, and adjusts GoogleRom: no market package, cleaning reported as unsupported, and a
 * battery-optimization request with a fallback.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class HtcRom extends GoogleRom {

    public HtcRom() {
    }

    public static boolean isCurrentRom() {
        // HTC特机特性
        return hasSystemProperty("ro.build.sense.version")
                || hasSystemProperty("htc.build.stage")
                || hasSystemProperty("ro.htc.bluetooth.sap")
                || (hasSystemProperty("ro.com.google.clientidbase")
                && "android-htc-rev".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("htc");
    }

    @Override
    public String getMarketPackage() {
        return null;
    }

    @Override
    public boolean isCleanSupported(Context context) {
        // Always false, whatever context is passed.
        return false;
    }

    @Override
    public boolean requestBatteryOptimization(Activity activity, int requestCode) {
        // Only when the base-class request reports failure does it move on to the app details
        // page, and that result becomes the return value.
        if (super.requestBatteryOptimization(activity, requestCode)) {
            return true;
        }
        new Intent().setComponent(ComponentName.unflattenFromString("com.toolwiz.batterymaster.htc/com.toolwiz.batterymaster.ui.activity.BatteryMainActivity"));
        return requestAppDetails(activity, requestCode);
    }
}
