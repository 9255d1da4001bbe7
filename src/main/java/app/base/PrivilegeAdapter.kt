/*
 * Lists FeatureItem rows in one of two row layouts, picked by compact for every row of this
 * adapter. Each bind looks up icon, title and description by id. Any view the layout lacks is
 * skipped, which lets the compact layout leave out the description.
 */
package app.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutRes
import app.res.ViewIds

/**
 * Lists privileges; compact rows (the cancel dialog) use the smaller row layout, whose description
 * may be absent.
 */
class PrivilegeAdapter(private val compact: Boolean) : RecyclerView.Adapter<PrivilegeAdapter.Holder>() {

    private val items = mutableListOf<FeatureItem>()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(list: List<FeatureItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The layout depends only on the constructor flag, so viewType is not needed.
        val layout = if (compact) LayoutRes.donate_management_canceling_privilege else LayoutRes.donate_management_privilege
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.findViewById<ImageView>(ViewIds.icon)?.apply {
            // An icon of 0 means no icon: the view is set to GONE so the text takes its place.
            // VISIBLE is set again for other values because a recycled row may have been hidden by
            // an earlier item.
            if (item.icon != 0) {
                visibility = View.VISIBLE
                setImageResource(item.icon)
                setColorFilter(item.iconTint)
            } else {
                visibility = View.GONE
            }
        }
        view.findViewById<TextView>(ViewIds.title)?.text = item.label
        view.findViewById<TextView>(ViewIds.description)?.text = item.description
    }

    override fun getItemCount(): Int = items.size
}
