/*
 * Describes the brand with a fixed market package and an OS version read once from a system
 * property. Its overlay-permission list depends on SDK level, model and that version.
 */
package app.market

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.WindowManager

/**
 * 小米
 */
class XiaomiBrand : MarketBrand("xiaomi", arrayOf("xiaomi", "redmi")) {
    /**
     * Empty when the property is absent, which makes the v9 test below fail and leaves only the
     * base intent.
     */
    private val miuiVersionName = getSystemProperty("ro.miui.ui.version.name")
    private val marketPackage = "com.xiaomi.market"

    override fun getPermissionIntents(ctx: Context, packageName: String): Array<Intent?> {
        // SDK above 23 with a model containing the lowercase literal returns the base list alone;
        // for example SDK 24 gives the single settings intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && getModel().trim().lowercase().contains("redmi")) {
            // 6.0以后的红米只使用默认设置页
            return super.getPermissionIntents(ctx, packageName)
        }

        // Only an exact version string v9 passes: it always differs from v10 and contains neither
        // model literal, so the other tests hold. A version of v10 or any other value goes to the
        // base list.
        if ((!getOsVersion().trim().contains("MI 5") || getOsVersion() != "v10") &&
            !getOsVersion().trim().contains("MI 8") &&
            getOsVersion() == "v9") {
            val res = ArrayList<Intent?>()

            // The system permission editor for the given package, tried before the alternative
            // editor activity below it.
            res.add(Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                putExtra("extra_pkgname", packageName)
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            })

            res.add(Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                putExtra("extra_pkgname", packageName)
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
            })

            // The base settings intent is added last, so it runs only if both editor intents fail
            // to start.
            res.addAll(super.getPermissionIntents(ctx, packageName))
            return res.toTypedArray()
        }

        return super.getPermissionIntents(ctx, packageName)
    }

    override fun getMarketPackageName(): String? {
        return marketPackage
    }

    override fun getRequestCode(ctx: Context): Int {
        if (android.os.Build.VERSION.SDK_INT >= 26) { // android 8.0以后
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
    }

    override fun getOsVersion(): String {
        return miuiVersionName
    }
}
