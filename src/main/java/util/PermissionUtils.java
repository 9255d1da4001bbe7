/*
 * Decides which runtime permissions still need requesting and whether a set of them counts as
 * granted, with special handling on Android 14 and later for partial photo and video access. On
 * those versions the requested permissions are split into the visual media group from
 * getMediaPermissions and everything else. When READ_MEDIA_VISUAL_USER_SELECTED is in the request,
 * any one granted media permission satisfies the whole media group. Both public checks use the
 * same split.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PermissionUtils {
    public static List getPermissionsToRequest(Context context, String... requestedPermissions) {
        boolean mediaSelected = false;
        List permissionsToRequest = new ArrayList();
        // Null or empty input, or a null context, gives an empty mutable list.
        if (requestedPermissions == null || requestedPermissions.length == 0 || context == null) {
            return permissionsToRequest;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            List<String> permissionList = new ArrayList<>(Arrays.asList(requestedPermissions));
            if (permissionList.isEmpty()) {
                return Arrays.asList(requestedPermissions);
            }
            List<String> nonMediaPermissions = new ArrayList();
            List<String> mediaPermissions = new ArrayList();
            for (String requestedPermission : permissionList) {
                if (!PermissionUtils.getMediaPermissions().contains(requestedPermission)) {
                    nonMediaPermissions.add(requestedPermission);
                } else {
                    mediaPermissions.add(requestedPermission);
                }
            }
            // If the partial-access permission is not requested, or no media permission is granted
            // yet, the whole request is returned unchanged, as a fixed-size list.
            if (!mediaPermissions.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                return Arrays.asList(requestedPermissions);
            }
            for (String permission : mediaPermissions) {
                // One granted media permission is enough, for example only the user-selected one
                // after a partial grant.
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    mediaSelected = true;
                }
            }
            if (!mediaSelected) {
                return Arrays.asList(requestedPermissions);
            }
            // With the media group satisfied, only the non-media permissions not yet granted are
            // returned. Example: requesting READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED and
            // CAMERA with only the user-selected one granted returns just CAMERA, or an empty list
            // once CAMERA is granted.
            if (!nonMediaPermissions.isEmpty()) {
                for (String nonMediaPermission : nonMediaPermissions) {
                    if (ContextCompat.checkSelfPermission(context, nonMediaPermission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(nonMediaPermission);
                    }
                }
                if (!permissionsToRequest.isEmpty()) {
                    return permissionsToRequest;
                }
            }
            return new ArrayList();
        } else {
            // Below Android 14 every requested permission is returned, whether granted or not.
            return Arrays.asList(requestedPermissions);
        }
    }

    public static List getMediaPermissions() {
        // Empty below Android 14, so on those versions no permission counts as media.
        List mediaPermissions = new ArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mediaPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            mediaPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            mediaPermissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        }
        return mediaPermissions;
    }

    /**
     * Returns true only when the request includes the partial-access permission, at least one
     * requested media permission is granted, and every non-media permission is granted. Every
     * other case returns false.
     */
    public static boolean hasPermissions(Context context, String... requestedPermissions) {
        boolean mediaSelected = false;
        if (requestedPermissions == null || requestedPermissions.length == 0 || context == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            List<String> permissionList = new ArrayList<>(Arrays.asList(requestedPermissions));
            if (permissionList.isEmpty()) {
                return false;
            }
            List<String> nonMediaPermissions = new ArrayList();
            List<String> mediaPermissions = new ArrayList();
            for (String requestedPermission : permissionList) {
                if (!PermissionUtils.getMediaPermissions().contains(requestedPermission)) {
                    nonMediaPermissions.add(requestedPermission);
                } else {
                    mediaPermissions.add(requestedPermission);
                }
            }
            if (!mediaPermissions.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                return false;
            }
            for (String permission : mediaPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    mediaSelected = true;
                }
            }
            // If only media permissions were requested, the result is just whether one of them is
            // granted.
            if (nonMediaPermissions.isEmpty()) {
                return mediaSelected;
            } else {
                for (String nonMediaPermission : nonMediaPermissions) {
                    if (ContextCompat.checkSelfPermission(context, nonMediaPermission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return mediaSelected;
            }
        } else {
            return false;
        }
    }
}
