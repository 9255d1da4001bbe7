/*
 * Abstract base behind the Context- and Fragment-backed helpers: a rationale check plus the
 * Context the helper works with.
 */
package app.permission;

import android.content.Context;

/**
 * 权限请求抽象
 */

public abstract class PermissionHelper {


    /**
     * 是否拒绝过权限
     */
    public abstract boolean shouldShowRationale(String... perms);


    public abstract Context getContext();
}
