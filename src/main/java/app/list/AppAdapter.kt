/*
 * Shows AppInfo rows in a RecyclerView. ListAdapter diffs each submitted list with
 * AppDiffCallback, and each row is inflated from the app item layout and filled by
 * AppViewHolder.bind.
 */
package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.res.LayoutRes

class AppAdapter : ListAdapter<AppInfo, AppViewHolder>(AppDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutRes.layout_app_item, parent, false)

        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
