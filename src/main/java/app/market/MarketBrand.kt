/*
 * Base for per-brand device descriptions: subclasses override the market package, model, OS
 * version, device match and overlay-permission intent list. startMarketIntent walks that list in
 * order and launches the first intent that starts without throwing. getRequestCode picks an
 * overlay window type by SDK level and permission state.
 */
package app.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import app.rom.RomBase

/**
 * Базовое описание бренда устройства
 */
abstract class MarketBrand(val brandName: String, private val brands: Array<String>) {
    /**
     * Stays null unless set from outside; subclasses that override getMarketPackageName ignore it.
     */
    var builtinMarketPackageName: String? = null

    open val marketUrlPrefix = "market://details?id="

    open fun getMarketPackageName(): String? {
        return builtinMarketPackageName
    }

    open fun getModel(): String {
        return Build.MODEL
    }

    open fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * Проверяет принадлежит ли устройство этому бренду
     * Проверяет производителя и вендора
     */
    open fun matchesDevice(): Boolean {
        // The manufacturer is compared with brandName, and Build.BRAND with each entry of brands,
        // all ignoring case, so an upper-case manufacturer still matches.
        return if (brandName.equals(Build.MANUFACTURER, ignoreCase = true)) {
            true
        } else {
            for (brand in brands) {
                if (brand.equals(Build.BRAND, ignoreCase = true)) {
                    return true
                }
            }
            false
        }
    }

    /**
     * Вернуть список интентов для экрана разрешения наложения
     */
    open fun getPermissionIntents(ctx: Context, packageName: String): Array<Intent?> {
        // A one-element list: the system overlay settings screen, scoped to the given package
        // through a package: URI.
        val res = arrayOfNulls<Intent>(1)
        res[0] = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
            data = Uri.parse("package:$packageName")
        }
        return res
    }

    open fun getRequestCode(ctx: Context): Int {
        // Returns a window type, not a request code. SDK 26 and up gets the overlay type; below 25
        // without overlay permission gets the toast type; SDK 25, or below 25 with permission,
        // gets system alert.
        if (android.os.Build.VERSION.SDK_INT >= 26) { // android 8.0以后
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        if (android.os.Build.VERSION.SDK_INT < 25 && !RomBase.getInstance().canDrawOverlays(ctx)) {
            return WindowManager.LayoutParams.TYPE_TOAST
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
    }

    protected fun getSystemProperty(propName: String): String {
        // A null property value is turned into an empty string, so callers never see null.
        return RomBase.getSystemProperty(propName) ?: ""
    }

    protected fun startMarketIntent(ctx: Context, pkg: String, rc: Int): Boolean {
        val res1 = getPermissionIntents(ctx, pkg)
        for (intent in res1) {
            val result = if (intent != null) {
                // startActivity from a non-Activity context needs a new task.
                if (ctx !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                runCatching {
                    // A negative rc means a plain start, even from an Activity.
                    if (ctx is Activity && rc >= 0) {
                        ctx.startActivityForResult(intent, rc);
                    } else {
                        ctx.startActivity(intent)
                    }
                    true
                }.getOrElse {
                    false
                }
            } else {
                false
            }
            if (result) {
                return true
            }
        }
        // Also reached when the list is empty or holds only nulls.
        return false
    }

    override fun toString(): String {
        // Calls the overridable getters, so subclass values appear here.
        return "{name:${brandName}, manufacturer:${Build.MANUFACTURER}, brand:${Build.BRAND}, model:${getModel()}, versionName:${getOsVersion()}, product:${Build.PRODUCT}, release:${Build.VERSION.RELEASE}, builtin_market_package_name:${getMarketPackageName() ?: "unknown"}}"
    }
}
