/*
 * Adds spacing to RecyclerView rows. The dp values become whole pixels once, at construction. Each
 * row then gets that horizontal inset on both sides and, from the second adapter position on, a
 * top gap.
 */
package support

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces list rows: horizontal dp on both sides, vertical dp between rows. */
class SpacingItemDecoration(context: Context, horizontalDp: Float, verticalDp: Float) : RecyclerView.ItemDecoration() {
    private val horizontal = px(context, horizontalDp)
    private val vertical = px(context, verticalDp)

    /**
     * The Int overload widens both values and uses the Float constructor.
     */
    constructor(context: Context, horizontalDp: Int, verticalDp: Int) :
        this(context, horizontalDp.toFloat(), verticalDp.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontal
        outRect.right = horizontal
        // The first adapter position gets no top gap, so gaps fall only between rows.
        outRect.top = if (parent.getChildAdapterPosition(view) == 0) 0 else vertical
    }

    /**
     * toInt truncates the result, so 1.5 dp at density 2.625 is 3.9375 px and becomes 3.
     */
    private fun px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
