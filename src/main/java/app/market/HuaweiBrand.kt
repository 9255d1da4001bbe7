/*
 * Describes the brand with a fixed market package and an OS version read from a system property.
 * Its overlay-permission list keeps the base settings intent first and appends four system-manager
 * screens after it, so startMarketIntent tries them in that order.
 */
package app.market

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * 华为
 */
open class HuaweiBrand : MarketBrand("huawei", arrayOf("huawei", "honor")) {
    /**
     * Read once when the object is built; an absent property becomes an empty string, which
     * getOsVersion then returns as is.
     */
    private val emuiVersion = getSystemProperty("ro.build.version.emui")
    private val marketPackage = "com.huawei.appmarket"

    override fun getPermissionIntents(ctx: Context, packageName: String): Array<Intent?> {
        var res = ArrayList<Intent?>()
        // The base intent goes first, so the vendor screens below are only reached if it fails to
        // start.
        res.addAll(super.getPermissionIntents(ctx, packageName))

        res.add(Intent().apply {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity")
        })

        res.add(Intent().apply {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity")
        })

        res.add(Intent().apply {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity")
        })

        res.add(Intent().apply {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/.mainscreen.MainScreenActivity")
        })

        return res.toTypedArray()
    }

    override fun getMarketPackageName(): String? {
        return marketPackage
    }

    override fun getOsVersion(): String {
        return emuiVersion
    }
}
