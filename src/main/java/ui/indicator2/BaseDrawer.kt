/*
 * Shared measuring state for indicator drawers: the options, one anti-aliased Paint, an optional
 * color evaluator and two slider sizes. onMeasure sets baseSize and extraSize, which DefaultDrawer
 * reads while drawing, so measuring has to come first.
 */
package ui.indicator2

import android.animation.ArgbEvaluator
import android.graphics.Paint
import math.MathUtil
import option.IndicatorOptions

abstract class BaseDrawer(mIndicatorOptions: IndicatorOptions) : Drawer {
    val options: IndicatorOptions
    var paint: Paint = Paint()
    /**
     * The same object is returned by every onMeasure call, so a held result changes on the next
     * measure.
     */
    private val measured = MeasuredSize()
    protected var evaluator: ArgbEvaluator? = null
    protected var baseSize = 0f
    var extraSize = 0f

    init {
        this.options = mIndicatorOptions
        paint.setAntiAlias(true)
        // Only slide modes 4 and 5 get an evaluator here; DefaultDrawer also creates one on
        // demand.
        if (options.slideMode == 4 || options.slideMode == 5
        ) {
            evaluator = ArgbEvaluator()
        }
    }

    val isCurrentEqualCount: Boolean
        get() = if (options.normalSliderWidth == options.checkedSliderWidth) true else false

    open val minimumSize: Int
        get() = options.sliderHeight.toInt() + 3//提供Margin

    private fun computeTotalWidth(): Int {
        val dotCount = options.pageSize
        val spacing = options.sliderGap
        val intervalWidthSum = (dotCount - 1).toFloat() * spacing

        // Example: pageSize 3, sliderGap 10, baseSize 16 and extraSize 8 give 16 + 20 + 16 = 52.
        // Adding 6 for a 3-pixel margin on each side gives 58.
        return (baseSize + intervalWidthSum + (dotCount - 1) * extraSize).toInt()+(2*3)
    }

    override fun onMeasure(maxWidth: Int, maxHeight: Int): MeasuredSize {
        baseSize = MathUtil.atLeast(options.normalSliderWidth, options.checkedSliderWidth)
        extraSize = MathUtil.atMost(options.normalSliderWidth, options.checkedSliderWidth)
        if (options.orientation == 1) {
            // Orientation 1 swaps the axes, so the computed length becomes the height.
            measured.setSize(minimumSize, computeTotalWidth())
        } else {
            measured.setSize(computeTotalWidth(), minimumSize)
        }
        return measured
    }

    //内部类
    inner class MeasuredSize {
        var width: Int = 0
        var height: Int = 0
        fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }
    }

}
