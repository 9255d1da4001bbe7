/*
 * Forwards measuring and drawing to a drawer that DrawerFactory picks from indicatorStyle.
 * updateOptions replaces that drawer with a newly created one, so a style change takes effect only
 * after that call; onLayout does nothing.
 */
package ui.indicator2

import android.graphics.Canvas
import option.IndicatorOptions

class DrawerDelegate(indicatorOptions: IndicatorOptions) : Drawer {
    private lateinit var mIDrawer: Drawer

    init {
        initDrawer(indicatorOptions)
    }

    private fun initDrawer(indicatorOptions: IndicatorOptions) {
        mIDrawer = DrawerFactory.createDrawer(indicatorOptions)
    }

    override fun onMeasure(maxWidth: Int, maxHeight: Int): BaseDrawer.MeasuredSize {
        return mIDrawer.onMeasure(maxWidth, maxHeight)
    }

    public fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Do nothing
    }

    override fun draw(canvas: Canvas) {
        mIDrawer.draw(canvas)
    }

    fun updateOptions(indicatorOptions: IndicatorOptions) {
        initDrawer(indicatorOptions)
    }


}
