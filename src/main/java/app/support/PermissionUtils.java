/*
 * Reads package data from the PackageManager: the installed packages, the permissions a package
 * requests, and whether a package name is installed. isPackageInstalled scans the
 * getInstalledPackages list. requirePermissions reads the app's own requested permissions through
 * getRequestedPermissions and throws when none are declared or any given permission is absent.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * @description 权限工具类
 * <p>
 * H3权限管理
 */
public abstract class PermissionUtils {

    /**
     * 获取安装包列表
     *
     * @param context 上下文
     */
    public static List getInstalledPackages(Context context) {
        // Returns a raw list of PackageInfo, or null without a PackageManager; GET_ACTIVITIES also
        // fills each package's activities.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            return packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        }
        return null;
    }

    /**
     * 获取应用申请的权限
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static List getRequestedPermissions(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions == null) {
                    return null;
                }
                // Callers get a read-only view; an unknown package and a package requesting
                // nothing both yield null rather than an empty list.
                return Collections.unmodifiableList(Arrays.asList(permissions));
            } catch (PackageManager.NameNotFoundException e) {
                // 不处理
            }
        }
        return null;
    }

    /**
     * 是否安装指定包
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Blank names such as "  " return false without querying the package list.
        if (packageName == null || packageName.trim().length() == 0) {
            return false;
        }
        List packages = getInstalledPackages(context);
        if (packages == null || packages.isEmpty()) {
            return false;
        }
        for (Object info : packages) {
            // Each entry is cast to PackageInfo, as getInstalledPackages returns, and names must
            // match exactly, case included.
            if (packageName.equals(((PackageInfo) info).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否存在权限
     *
     * @param context     上下文
     * @param permissions 权限列表
     */
    public static boolean requirePermissions(Context context, String... permissions) {
        // Never returns false: either true or an IllegalStateException. E.g. a manifest requesting
        // only CAMERA, called with CAMERA and RECORD_AUDIO, throws naming RECORD_AUDIO.
        List requestedPermissions = getRequestedPermissions(context, context.getPackageName());
        if (requestedPermissions == null || requestedPermissions.isEmpty()) {
            throw new IllegalStateException("No permissions registered in AndroidManifest.xml");
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!requestedPermissions.contains(permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Missing names are joined one per line under the message header.
            Object[] missingArray = missing.toArray();
            Objects.requireNonNull(missingArray);
            throw new IllegalStateException(String.format("The following permissions not registered in AndroidManifest.xml\n%1$s", TextUtils.join("\n", missingArray)));
        }
        return true;
    }

}
