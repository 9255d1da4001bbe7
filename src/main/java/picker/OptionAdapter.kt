package picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutRes
import app.screenshot.model.Option
import com.solvavan.screenshot.R

/**
 * List of Option rows for the video quality pickers. Each row shows the label, a check mark on the
 * selected option and a pro mark on premium options. A click on a row hands its position to
 * onClick, with the adapter as receiver.
 */
class OptionAdapter(
    private val multi: Boolean,
    private val onClick: OptionAdapter.(Int) -> Unit
) : RecyclerView.Adapter<OptionAdapter.Holder>() {

    private val items = ArrayList<Option>()

    fun setItems(options: List<Option>) {
        items.clear()
        items.addAll(options)
        notifyDataSetChanged()
    }

    fun getItems(): MutableList<Option> = items

    fun getItem(position: Int): Option? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutRes.settings_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = items[position]
        holder.label.text = option.getLabel()
        holder.check.visibility = if (option.isSelected()) View.VISIBLE else View.INVISIBLE
        holder.pro.visibility = if (option.isPremium()) View.VISIBLE else View.GONE
        holder.itemView.isSelected = option.isSelected()
        holder.itemView.setOnClickListener {
            if (multi) {
                items[position].setSelected(!items[position].isSelected())
                notifyItemChanged(position)
            }
            onClick(position)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById<TextView>(R.id.option_label)!!
        val check: View = itemView.findViewById<View>(R.id.option_check)!!
        val pro: View = itemView.findViewById<View>(R.id.option_pro)!!
    }
}
