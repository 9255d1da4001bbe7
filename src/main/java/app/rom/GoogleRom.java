/*
 * Stock-Android implementation that the other ROM classes here extend. Each request method builds
 * a Settings intent, usually with a "package:" URI for this app, and passes it to
 * RomBase.startForResult, which returns whether anything was launched. Several subclasses call
 * requestOverlay through super and try vendor pages only when it returns false. The final helpers
 * at the end format string-resource tips with the app label and show them in a one-button dialog;
 * subclasses use them after opening a vendor page.
 */
package app.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.support.AppUtils;
import app.support.RomTipsStringIds;
import app.support.ToastUtils;
import dialog.DialogBuilder;
import androidx.core.app.NotificationManagerCompat;

/**
 *    desc   : Google 系统 Rom 适配
 */
public class GoogleRom extends RomBase {

    /**
     * Each ROM class declares its own static isCurrentRom, which hides this one rather than
     * overriding it, so RomFactory has to call it through the specific class name. A match here
     * needs the client-id property to be exactly "android-google", or the manufacturer to contain
     * "google" in any case.
     */
    public static boolean isCurrentRom() {
        return (hasSystemProperty("ro.com.google.clientidbase") &&
                "android-google".equals(getSystemProperty("ro.com.google.clientidbase"))) ||
                Build.MANUFACTURER.toLowerCase().contains("google");
    }

    @Override
    public String getMarketPackage() {
        return "com.android.vending";
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name. getIdentifier returns 0
     * when no such resource exists, so a missing value gives a height of 0 instead of a resource
     * lookup exception.
     */
    @Override
    public int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public String getDescription(Context context) {
        // Goes through getDescriptionResId, so a subclass can change the text by overriding that
        // one method.
        return context.getString(getDescriptionResId());
    }

    public int getDescriptionResId() {
        return RomTipsStringIds.rom_google_protect_desc;
    }

    /**
     * 获取清除后台白名单提示文案
     */
    @Override
    public String getCleanTips(Context context) {
        // The step-one template gets the app's label as its only format argument.
        return formatTips(context, RomTipsStringIds.rom_clean_white_list_tips_step_1, getAppLabel(context));
    }

    @Override
    public boolean isCleanSupported(Context context) {
        // Stock Android reports cleaning as supported; NokiaRom overrides this with false.
        return true;
    }

    @Override
    public boolean canDrawOverlays(Context context) {
        // A null context counts as "no permission" and never reaches Settings.canDrawOverlays.
        if (context == null) {
            return false;
        }
        return Settings.canDrawOverlays(context);
    }
    @Override
    public boolean requestOverlay(Activity activity, String packageName, int requestCode) {
        // Unlike the other requests, the target package comes from the caller, so this screen can
        // be opened for another app. requestByType passes the activity's own package.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public boolean isBatteryOptimizationIgnored(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager service is reported as "not ignored".
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
    @Override
    public boolean requestBatteryOptimization(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The "package:" URI scopes the request to this app. requestAppDetails,
        // requestWriteSettings and requestUnknownSources build their URIs the same way.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return startForResult(activity, intent, requestCode);
    }
    @Override
    public boolean requestAppDetails(Activity activity, int requestCode) {
        Intent intent  = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean requestWriteSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean requestAccessibility(Activity activity, int requestCode) {
        Intent intent  = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Opens the system-wide accessibility list. No package is attached here.
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean requestNotificationSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The app is identified several ways: a fragment hint, the platform EXTRA_APP_PACKAGE key,
        // and the plain "app_package" and "app_uid" keys. A settings screen that reads any one of
        // these forms gets the same app.
        intent.putExtra(":settings:show_fragment", "com.android.settings.notification.AppNotificationSettings");
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean requestDevSettings(Activity activity, int requestCode) {
        Intent intent  = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean requestUnknownSources(Activity activity, int requestCode) {
        // The per-app unknown-sources screen action exists only from Android 8.0 (API 26). On
        // older versions nothing is launched, and false leaves the caller to handle it another
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            return startForResult(activity, intent, requestCode);
        }
        return false;
    }

    @Override
    public boolean requestAutoStart(Activity activity, int requestCode) {
        // Stock Android has no auto-start page, so this returns false. XiaomiRom, NokiaRom and
        // NubiaRom override it with vendor pages.
        return false;
    }

    @Override
    public boolean requestUsageAccess(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return startForResult(activity, intent, requestCode);
    }

    @Override
    public boolean showCleanTips(Context context) {
        // The dialog appears only when ToastUtils.toggleRecents returns true. That same value is
        // returned, so false means no tip was shown.
        boolean result = ToastUtils.toggleRecents();
        if (result) {
            String tips = getCleanTips(context);
            DialogBuilder.getInstance()
                    .prepare()
                    .setMessage(tips)
                    .setPositiveButton(context, RomTipsStringIds.i_know)
                    .show(context);
        }
        return result;
    }

    /**
     * Shows msg with a single acknowledge button. Unlike showCleanTips, it does not call prepare()
     * on the builder first.
     */
    public final void showDialog(Context context, String msg) {
        DialogBuilder.getInstance()
                .setMessage(msg)
                .setPositiveButton(context, RomTipsStringIds.i_know)
                .show(context);
    }

    /**
     * Formats the template with the given arguments and shows it in a dialog. Subclasses call this
     * right after a vendor settings page has been launched.
     */
    public final void showTips(Context context, int id, Object... formatArgs) {
        showDialog(context, formatTips(context, id, formatArgs));
    }

    /**
     * Resolves the template through AppUtils.getFormattedString. The ROM classes pass a mix of
     * string-resource ids and the label string as the arguments.
     */
    public final String formatTips(Context context, int id, Object... formatArgs) {
        return AppUtils.getFormattedString(context, id, formatArgs);
    }

    /**
     * PackageItemInfo.loadLabel falls back to the package name when the app has no label.
     */
    public final String getAppLabel(Context context) {
        return context.getApplicationInfo()
                .loadLabel(context.getPackageManager())
                .toString();
    }
}
