/*
 * Shows one header row above a list of features. Position 0 always gets the header view type and
 * headerLayout; position n shows feature n - 1 with layoutId. Holders are bare ViewHolders, and
 * each bind looks up its views by id.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import billing2.Feature

/** A list with one header row (headerLayout) over one row per feature (layoutId). */
class HeaderAdapter(private val headerLayout: Int, private val layoutId: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<Feature>()

    fun setItems(list: List<Feature>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * One more than the features, for the header, which is shown even when there are no features.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) headerLayout else layoutId
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header has no feature data to bind.
        if (position == 0) return
        val feature = items[position - 1]
        val view: View = holder.itemView
        // The ?. calls leave a layout without these ids unchanged instead of failing.
        view.findViewById<TextView>(ViewIds.feature_name)?.setText(feature.name)
        view.findViewById<ImageView>(ViewIds.feature_icon)?.apply {
            setImageResource(feature.icon)
            // No color filter is set when the feature's color is null.
            feature.color?.let { setColorFilter(it) }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
