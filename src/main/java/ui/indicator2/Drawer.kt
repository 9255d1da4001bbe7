package ui.indicator2

import android.graphics.Canvas

/** Measures and draws a page indicator. */
interface Drawer {
    fun onMeasure(maxWidth: Int, maxHeight: Int): BaseDrawer.MeasuredSize

    fun draw(canvas: Canvas)
}
