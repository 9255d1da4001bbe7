/*
 * Static helpers for runtime permission checks, string formatting and intent lookup.
 * getDeniedPermissions collects the permissions that are not granted. It then asks
 * isVisualUserSelectedGranted whether to drop the media denials, which happens when the list holds
 * READ_MEDIA_VISUAL_USER_SELECTED and a media entry is granted. getFormattedString loads a string
 * and hands it to formatString, which uses countFormatArgs to learn how many arguments each nested
 * format string consumed.
 */
package app.support;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 应用工具类
 * <p>
 * H3工具类
 */
public abstract class AppUtils {

    /**
     * 获取App禁止的权限列表
     *
     * @param permissions 权限列表
     */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        // With a null context the loop is skipped, and null entries are never reported as denied.
        List<String> denied = new ArrayList<>();
        if (context != null) {
            for (String permission : permissions) {
                if (permission != null && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        // When this holds, denials of the visual media permissions are discarded, while denials of
        // other permissions are kept.
        if (isVisualUserSelectedGranted(context, permissions)) {
            denied.removeAll(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED));
        }
        // Duplicates in the input stay duplicated, though removeAll drops every copy of the three
        // media permissions; e.g. [CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED]
        // with the third granted and the rest denied gives [CAMERA].
        return denied.toArray(new String[]{});
    }

    /**
     * Returns true only on API level 34 (UPSIDE_DOWN_CAKE) or later, when the list holds
     * READ_MEDIA_VISUAL_USER_SELECTED and one entry found in
     * util.PermissionUtils.getMediaPermissions() is granted; every other path returns false.
     */
    public static boolean isVisualUserSelectedGranted(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            List<String> perms = new ArrayList<>(Arrays.asList(permissions));
            if (perms.isEmpty()) {
                return false;
            }
            // 存在有限媒体权限，且其中任一媒体权限已授权，则视为全部授权
            if (perms.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                for (String permission : permissions) {
                    // Any one granted media entry in the list, not necessarily the visual-selection
                    // permission, makes the whole list count as granted.
                    if (util.PermissionUtils.getMediaPermissions().contains(permission)
                            && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The context is dereferenced at once, so it must not be null.
     */
    public static String getFormattedString(Context context, int resId, Object... args) {
        String format = context.getString(resId);
        return formatString(context, format, args);
    }

    /**
     * Trace: format "%s %s" with args ("Hi %s", "Bob", "!") formats "Hi %s" with ("Bob", "!") into
     * "Hi Bob", skips "Bob", stores "!" next and leaves the last slot null, giving "Hi Bob !";
     * String.format ignores the leftover trailing slots.
     */
    public static String formatString(Context context, String format, Object... args) {
        if (args != null) {
            Object[] formatArgs = new Object[args.length];
            for (int i = 0, j = 0; i < args.length; i++, j++) {
                Object arg = args[i];
                if (arg instanceof Integer) {
                    try {
                        // Any Integer is tried as a string resource id, so a plain number is
                        // replaced if it matches one; if getString throws, the number is kept.
                        arg = context.getString((Integer) arg);
                    } catch (Exception e) {
                        arg = args[i];
                    }
                }
                int skip = 0;
                if (arg instanceof String) {
                    int n = countFormatArgs((String) arg);
                    if (n > 0) {
                        Object[] parts = new Object[args.length - i - 1];
                        System.arraycopy(args, i + 1, parts, 0, parts.length);
                        // All remaining arguments are passed, not just n; String.format uses only
                        // as many as the nested format needs.
                        arg = String.format((String) arg, parts);
                        // n counts specifier matches, not distinct arguments, so "%1$s-%1$s" skips
                        // two following arguments.
                        skip = n;
                    }
                }
                formatArgs[j] = arg;
                i += skip;
            }
            return String.format(format, formatArgs);
        }
        return format;
    }

    public static int countFormatArgs(String formatString) {
        // Matches "%s", "%1$d" and "%.2f", but not "%x" or "%12$s", because the position part
        // allows a single digit only.
        Pattern pattern = Pattern.compile("%(\\d\\$)?(.\\d)?[bsfd]");
        Matcher matcher = pattern.matcher(formatString);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    //------------------------------------------------------------------------------
    // 判断Intent是否可用
    //------------------------------------------------------------------------------
    public static boolean isIntentResolvable(Context context, Intent intent) {
        // Only activities matched with MATCH_DEFAULT_ONLY count; an empty result means no activity
        // can handle the intent.
        PackageManager PM = context.getPackageManager();
        List<ResolveInfo> intents = PM.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !intents.isEmpty();
    }

}
