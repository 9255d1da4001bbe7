/*
 * Detects the device by release or product properties or by the manufacturer, and records the
 * release version. There is no app store package for this device. Auto-start uses a single action
 * intent. Overlay tries the inherited handling, then two security app pages, and finally falls
 * back to the app details screen.
 */
package app.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class LetvPermissionHelper extends GoogleRom {

    public static boolean isCurrentRom() {
        return hasSystemProperty("ro.letv.release.version")
                || hasSystemProperty("ro.letv.release.version_date")
                || hasSystemProperty("ro.product.letv_name")
                || hasSystemProperty("ro.product.letv_model")
                || Build.MANUFACTURER.toLowerCase().contains("letv");
    }

    public LetvPermissionHelper() {
        if (hasSystemProperty("ro.letv.release.version")) {
            setRomVersion(getSystemProperty("ro.letv.release.version"));
        }
    }

    @Override
    public String getMarketPackage() {
        // Returning null means callers get no store package for this device.
        return null;
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // 乐视自启动
        intent.setAction("com.letv.android.permissionautoboot");
        // Auto-start has a single target, no fallback and no tips. The start result is returned
        // unchanged.
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        if (super.requestOverlay(activity, packageName, requestCode)) {
            return true;
        }

        Intent intent = new Intent();
        // 乐视悬浮通知
        ComponentName componentName = ComponentName.unflattenFromString(
                "com.letv.android.letvsafe/.PermissionAndApps");
        // The packageName extra comes from the caller's argument. It stays on the intent for the
        // second attempt as well, since only the component is replaced.
        intent.putExtra("packageName", packageName);
        intent.setComponent(componentName);
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }

        intent.setComponent(ComponentName.unflattenFromString(
                "com.letv.android.letvsafe/.AppActivity"));
        if (startForResult(activity, intent, requestCode)) {
            return true;
        }

        // When both pages fail, the app details screen is the final fallback and its result
        // becomes the return value.
        return requestAppDetails(activity, requestCode);
    }
}
