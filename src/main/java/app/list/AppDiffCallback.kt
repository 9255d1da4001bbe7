/*
 * Matches AppInfo rows for diffing: two rows are the same item when data-class equal, and have the
 * same contents only when they are the same object.
 */
package app.list

import androidx.recyclerview.widget.DiffUtil

class AppDiffCallback : DiffUtil.ItemCallback<AppInfo>() {

    override fun areItemsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
        return oldItem === newItem
    }
}
