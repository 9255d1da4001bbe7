/*
 * Adapts GoogleRom for devices found by a vendor version property, a Google client id value or the
 * manufacturer string, and records that property as the ROM version when present. Auto-start opens
 * one vendor component and reports whether it started. Overlay tries the base route, then an
 * action-based vendor intent, then the app details page.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import app.support.RomTipsStringIds;

public class ZteRom extends GoogleRom {

    public ZteRom() {
        if (hasSystemProperty("ro.build.MiFavor_version")) {
            setRomVersion(getSystemProperty("ro.build.MiFavor_version"));
        }
    }

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.build.MiFavor_version")
                || (hasSystemProperty("ro.com.google.clientidbase") && "android-zte".equals(getSystemProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("zte");
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.zte.heartyservice/.autorun.AppAutoRunManager"));
        // There is no fallback: if this single attempt fails, the request returns false.
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public String getMarketPackage() {
        return "zte.com.market";
    }

    @Override
    public String getCleanTips(Context context) {
        // One tip layout for every version, naming the app.
        return formatTips(context, RomTipsStringIds.rom_emui_v5_v8_clean_white_list_tips_step_1, getAppLabel(context));
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        // This intent names only an action, so the system chooses which activity handles it.
        intent.setAction("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }
        return requestAppDetails(activity, requestCode);
    }
}
