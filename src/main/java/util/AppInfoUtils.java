/*
 * Reads this app's label, package name, version and manifest meta-data through the application
 * context from AppUtils. It also forwards system-service and activity-resolution queries through
 * that context. The version and meta-data lookups catch NameNotFoundException, so the version
 * methods return 0 or an empty string and getMetaDataValue returns null.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import logging.Logger;

/**
 * Facts about this app and its package, read through the application context of {@link AppUtils}.
 */
public class AppInfoUtils {

    public static String getAppName() {
        Context context = AppUtils.getAppContext();
        // loadLabel returns a CharSequence resolved by the package manager, so it is turned into a
        // String here.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return AppUtils.getAppContext().getPackageName();
    }

    public static String getPackageName2() {
        // Gives the same value as getPackageName, since it only delegates to it.
        return getPackageName();
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppUtils.getAppContext();
        try {
            // Flag 0 asks for the basic PackageInfo only. A missing package is mapped to null, and
            // both version getters test for that.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 is returned when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * A meta-data value of the application element, or null when there is none.
     */
    public static String getMetaDataValue(String key) {
        Context context = AppUtils.getAppContext();
        try {
            // Without GET_META_DATA the returned ApplicationInfo has no metaData bundle, and every
            // key would read as null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf accepts any stored type, so an integer meta-data value such as 5
                // comes back as "5".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e, "=> getMetaDataValue:");
        }
        return null;
    }

    public static Object getSystemService(String name) {
        return AppUtils.getAppContext().getSystemService(name);
    }

    public static List<ResolveInfo> queryActivities(Intent intent, int flags) {
        List<ResolveInfo> list = AppUtils.getAppContext().getPackageManager().queryIntentActivities(intent, flags);
        // A null from the package manager becomes an empty list, so callers can iterate without a
        // null check.
        return list == null ? Collections.<ResolveInfo>emptyList() : list;
    }
}
