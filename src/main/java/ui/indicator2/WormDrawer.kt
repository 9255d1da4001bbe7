package ui.indicator2

import android.graphics.Canvas
import math.MathUtil
import option.IndicatorOptions
import position.PositionCalculator

/**
 * Rounded sliders; the checked one stretches to the next page in the first half of a slide and
 * its tail follows in the second half.
 */
class WormDrawer(indicatorOptions: IndicatorOptions) : ShapeDrawer(indicatorOptions) {
    override fun drawCheckedSlider(canvas: Canvas) {
        val progress = options.slideProgress
        val current = PositionCalculator.getCoordinateX(options, baseSize, options.currentPosition)
        val step = options.sliderGap + options.normalSliderWidth
        val half = options.checkedSliderWidth / 2
        val left = current + MathUtil.atLeast((progress - 0.5f) * step * 2f, 0f) - half + 3
        val right = current + MathUtil.atMost(progress * step * 2f, step) + half + 3
        rectF.set(left, 0f, right, options.sliderHeight)
        drawIndicator(canvas, rectF.left, rectF.top)
    }

    override fun drawIndicator(canvas: Canvas, left: Float, top: Float) {
        val radius = options.sliderHeight / 2
        canvas.drawRoundRect(rectF, radius, radius, paint)
    }
}
