/*
 * Describes the brand with a fixed market package, a model from a system property and
 * Build.DISPLAY as the OS version, each read once at construction.
 */
package app.market

import android.os.Build

/**
 * Meizu
 */
internal class MeizuBrand : MarketBrand("meizu", arrayOf("flyme")) {
    private val productModel = getSystemProperty("ro.meizu.product.model")
    private val displayVersion = Build.DISPLAY
    private val marketPackage = "com.meizu.mstore"

    override fun matchesDevice(): Boolean {
        val brd =  Build.MANUFACTURER.lowercase()
        // Substring tests rather than the base's equality; the display test is case-sensitive and
        // the brands array is not used.
        return brd.contains(brandName) || getOsVersion().contains("flyme")
    }

    override fun getMarketPackageName(): String? {
        return marketPackage
    }

    override fun getModel(): String {
        return productModel
    }

    override fun getOsVersion(): String {
        return displayVersion
    }
}
