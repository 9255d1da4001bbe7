/*
 * Holds a fixed icon resource, title, description and click action for one permission row filled
 * in by PermissionViewHolder.
 */
package app.screenshot.adapter

class OptionItem(
    private val icon: Int,
    private val title: String,
    private val description: String,
    private val onClick: () -> Unit
) {
    fun getIcon(): Int {
        return icon
    }

    fun getTitle(): String {
        return title
    }

    fun getDescription(): String {
        return description
    }

    fun getOnClick(): () -> Unit {
        return onClick
    }
}
