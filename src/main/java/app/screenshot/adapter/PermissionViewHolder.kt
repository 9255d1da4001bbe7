/*
 * Looks up the icon, title, description and allow button of a permission row once, then fills them
 * from an OptionItem and wires the button to the item's action.
 */
package app.screenshot.adapter

import app.res.ViewIds
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView? = itemView.findViewById<ImageView?>(ViewIds.icon)
    private val titleText: TextView? = itemView.findViewById<TextView?>(ViewIds.title)
    private val descriptionText: TextView? = itemView.findViewById<TextView?>(ViewIds.description)
    private val allowButton: View? = itemView.findViewById<View?>(ViewIds.allow)

    fun bindItem(data: OptionItem) {
        titleText!!.setText(data.getTitle())
        icon!!.setImageResource(data.getIcon())
        descriptionText!!.setText(data.getDescription())
        // Each bind replaces the listener, so a recycled row runs only its current item's action.
        allowButton!!.setOnClickListener(View.OnClickListener { v: View? -> data.getOnClick().invoke() })
    }
}
