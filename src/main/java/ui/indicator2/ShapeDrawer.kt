package ui.indicator2

import android.graphics.Canvas
import android.graphics.RectF
import option.IndicatorOptions
import position.PositionCalculator

/**
 * Draws each page as a shape of sliderHeight in the normal colour, then the current page's slider
 * in the checked colour, moved toward the next page by the slide progress.
 */
abstract class ShapeDrawer(indicatorOptions: IndicatorOptions) : BaseDrawer(indicatorOptions) {
    val rectF = RectF()

    override fun draw(canvas: Canvas) {
        val count = options.pageSize
        if (count > 1 || (options.showIndicatorOneItem && count == 1)) {
            paint.color = options.normalColor
            for (i in 0 until count) {
                setSlider(PositionCalculator.getCoordinateX(options, baseSize, i), options.normalSliderWidth)
                drawIndicator(canvas, rectF.left, rectF.top)
            }
            paint.color = options.checkedColor
            drawCheckedSlider(canvas)
        }
    }

    protected open fun drawCheckedSlider(canvas: Canvas) {
        val current = PositionCalculator.getCoordinateX(options, baseSize, options.currentPosition)
        val next = PositionCalculator.getCoordinateX(options, baseSize, (options.currentPosition + 1) % options.pageSize)
        setSlider(current + (next - current) * options.slideProgress, options.checkedSliderWidth)
        drawIndicator(canvas, rectF.left, rectF.top)
    }

    /** Places rectF around [centerX] with the given width, shifted by the 3 px margin. */
    protected fun setSlider(centerX: Float, width: Float) {
        rectF.set(centerX - width / 2 + 3, 0f, centerX + width / 2 + 3, options.sliderHeight)
    }

    abstract fun drawIndicator(canvas: Canvas, left: Float, top: Float)
}
