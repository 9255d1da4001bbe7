/*
 * Feeds OptionItem rows to a RecyclerView as an endless loop. setItems replaces the list and
 * redraws it, getItemCount reports Int.MAX_VALUE, and each position binds the item at position
 * modulo list size.
 */
package app.screenshot.adapter

import app.res.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PermissionListAdapter : RecyclerView.Adapter<PermissionViewHolder>() {
    private val items: MutableList<OptionItem?> = ArrayList<OptionItem?>()

    fun setItems(items: MutableList<OptionItem?>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Returns the real number of items, unlike getItemCount.
     */
    fun size(): Int {
        return items.size
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val item = inflater.inflate(LayoutRes.settings_permission, parent, false)
        return PermissionViewHolder(item)
    }

    public override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: PermissionViewHolder, position: Int) {
        if (items.isEmpty()) return
        // Modulo wraps positions, so with 3 items position 7 binds item 1. A null entry throws
        // here.
        holder.bindItem(items.get((position % items.size))!!)
    }

    // Practically endless so the items repeat in a loop.
    public override fun getItemCount(): Int {
        return Int.Companion.MAX_VALUE
    }
}
