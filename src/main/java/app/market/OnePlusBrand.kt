/*
 * Describes the brand with a fixed market package and an OS version read on each call.
 */
package app.market

/**
 * 1+
 */
class OnePlusBrand : MarketBrand("oneplus", arrayOf("oneplus")) {
    private val marketPackage = "com.heytap.market"

    override fun getMarketPackageName(): String? {
        return marketPackage
    }

    override fun getOsVersion(): String {
        var ver = getSystemProperty("ro.rom.version")
        // An empty first property falls back to a second, which may also be empty.
        if (ver != "") return ver
        ver = getSystemProperty("ro.oxygen.version")
        return ver
    }
}
