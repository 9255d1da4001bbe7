/*
 * Describes the brand with a fixed market package, a three-entry brand list for matching, and an
 * OS version read once from a system property at construction.
 */
package app.market

import android.content.Context
import android.view.WindowManager

/**
 * Vivo
 */
internal class VivoBrand : MarketBrand("vivo", arrayOf("vivo", "iqoo", "bbk")) {
    private val vivoOsVersion = getSystemProperty("ro.vivo.os.version")
    private val marketPackage = "com.bbk.appstore"

    override fun getMarketPackageName(): String? {
        return marketPackage
    }

    /**
     * Two outcomes only: the overlay type from SDK 26, system alert below it; the base's
     * permission check is skipped.
     */
    override fun getRequestCode(ctx: Context): Int {
        if (android.os.Build.VERSION.SDK_INT >= 26) { // android 8.0以后
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
    }

    override fun getOsVersion(): String {
        return vivoOsVersion
    }

    companion object
}
