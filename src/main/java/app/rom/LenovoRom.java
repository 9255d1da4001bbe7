/*
 * Adapts the stock behaviour to Lenovo devices. It reads the ROM version from the display string
 * or the incremental build property and uses Lenovo's app store as the default market. Overlay
 * requests try the standard screen, then a security-center page, then the app details page.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *    desc   : Lenovo(联想) 系统 Rom 适配
 */
public class LenovoRom extends GoogleRom {

    /**
     * RomBase's constructor has already run. romVersionName is still null here unless the display
     * branch set it, so the incremental property is used only as the second source.
     */
    public LenovoRom() {
        if (Build.DISPLAY.toLowerCase().contains("vibeui")) {
            setRomVersion(Build.DISPLAY);
        }

        if (romVersionName == null) {
            String version = getSystemProperty("ro.build.version.incremental");
            setRomVersion(version);
        }
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.lenovo.device") ||
                hasSystemProperty("ro.lenovo.platform") ||
                hasSystemProperty("ro.lenovo.adb")  ||
                Build.DISPLAY.toLowerCase().contains("vibeui") ||
                (hasSystemProperty("ro.com.google.clientidbase") && "android-lenovo".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("lenovo");
    }

    @Override
    public String getMarketPackage() {
        return "com.lenovo.leos.appstore";
    }

    @Override
    public void setRomVersion(String version) {
        // VIBEUI_V3.2_S921_131_170629
        if (version != null) {
            // Example with the sample above: group 1 is "V3.2", and RomBase then reads code 3 and
            // minor 2 from it. A string without the "VIBEUI_" prefix is passed on unchanged.
            Pattern pattern = Pattern.compile("VIBEUI_([V|v](\\d\\.?)+)");
            Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                version = matcher.group(1);
            }
        }
        super.setRomVersion(version);
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // Each later page is tried only when the previous one could not be launched.
        if (super.requestOverlay(activity, packageName, requestCode)) return true;
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.lenovo.safecenter/.MainTab.LeSafeMainActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }

        return requestAppDetails(activity, requestCode);
    }
}
