/*
 * Replaces the parent's manufacturer check with a reflective lookup of an OS-brand value; only an
 * exact string match counts, and any thrown error means no match.
 */
package app.market

internal class HarmonyOsBrand : HuaweiBrand() {
    override fun matchesDevice(): Boolean {
        try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val method = buildExClass.getDeclaredMethod("getOsBrand")
            method.isAccessible = true
            val osBrand = method.invoke(buildExClass)
            return osBrand == "harmony"
        } catch (e: Throwable) {
            return false
        }
    }
}
