/*
 * Describes one listed app: an event name, string and drawable resources for display, its package
 * name, and whether it is installed. Because installed is a mutable constructor property, toggling
 * it changes equality and the hash code.
 */
package app.list

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class AppInfo(
    val event: String,
    @StringRes val nameResource: Int,
    @DrawableRes val iconResource: Int,
    @StringRes val descriptionResource: Int,
    val packageName: String,
    var installed: Boolean = false
) {
    override fun toString(): String =
        "App(event=" + event + ", nameResource=" + nameResource + ", iconResource=" + iconResource +
                ", descriptionResource=" + descriptionResource + ", packageName=" + packageName +
                ", installed=" + installed + ")"
}
