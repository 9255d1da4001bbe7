/*
 * Detects one vendor's devices and adapts the inherited Google behaviour to them. The constructor
 * records the vendor build version, and the static isCurrentRom decides whether this class
 * applies. requestAutoStart opens the vendor's manager app and shows tips. Cleaning is reported as
 * unsupported, and a fixed market package name is returned.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.support.RomTipsStringIds;

public class AsusRom extends GoogleRom {
    /**
     * The version is set only when the property exists, so without it setRomVersion is never
     * called.
     */
    public AsusRom() {
        if (hasSystemProperty("ro.build.asus.version")) {
            setRomVersion(getSystemProperty("ro.build.asus.version"));
        }
    }

    /**
     * Any single property match is enough. The manufacturer test lowercases first, so mixed-case
     * manufacturer values still match.
     */
    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.build.asus.version")
                || hasSystemProperty("ro.asus.ui")
                || hasSystemProperty("ro.asus.browser.uap")
                || Build.MANUFACTURER.toLowerCase().contains("asus");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.asus.mobilemanager/.entry.FunctionActivity"));
        if (startForResult(activity, intent, requestCode)) {
            showTips(activity, RomTipsStringIds.rom_asus_startup_tips_2, getAppLabel(activity));
            return true;
        }

        // The same intent is reused with only its component swapped. This broader screen needs two
        // navigation steps in the tips, not one.
        intent.setComponent(ComponentName.unflattenFromString("com.asus.mobilemanager/.MainActivity"));
        boolean result = startForResult(activity, intent, requestCode);
        if (result) {
            showTips(activity,
                    RomTipsStringIds.rom_settings_tips_2,
                    RomTipsStringIds.rom_emui_v4_startup_tips_step_3,
                    RomTipsStringIds.rom_asus_startup_tips_2,
                    getAppLabel(activity),
                    RomTipsStringIds.rom_tips_next_page);
        }
        return result;
    }

    @Override
    public boolean isCleanSupported(Context context) {
        return false;
    }

    @Override
    public String getMarketPackage() {
        return "com.wandoujia.phoenix2.asus";
    }
}
