/*
 * Describes the brand with a fixed market package and an OS version read once from a system
 * property, and narrows the window type choice.
 */
package app.market

import android.content.Context
import android.view.WindowManager

/**
 * Oppo
 */
internal class OppoBrand : MarketBrand("oppo", arrayOf("oppo", "realme")) {
    private val opporomVersion = getSystemProperty("ro.build.version.opporom")
    private val marketPackage = "com.oppo.market"

    override fun getMarketPackageName(): String? {
        return marketPackage
    }

    /**
     * Unlike the base, the toast type is never returned: below SDK 26 it is system alert whether
     * or not overlay permission is granted.
     */
    override fun getRequestCode(ctx: Context): Int {
        if (android.os.Build.VERSION.SDK_INT >= 26) { // android 8.0以后
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
    }

    override fun getOsVersion(): String {
        return opporomVersion
    }
}
