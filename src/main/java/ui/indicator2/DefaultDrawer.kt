/*
 * Draws dot indicators: a row of unselected dots in normalColor, then a selected marker whose look
 * depends on slideMode and moves from currentPosition toward the next dot by slideProgress. Dot
 * centers come from PositionCalculator using baseSize, so onMeasure must run first. Each shape is
 * shifted 3 pixels right and down to sit inside the measured margin. Nothing is drawn for zero
 * pages, or for one page unless showIndicatorOneItem is set.
 */
package ui.indicator2

import android.animation.ArgbEvaluator
import android.graphics.Canvas
import android.graphics.RectF
import math.MathUtil
import option.IndicatorOptions
import position.PositionCalculator

class DefaultDrawer(indicatorOptions: IndicatorOptions) : BaseDrawer(indicatorOptions) {
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        val dotCount = options.pageSize

        if (dotCount > 1 || (options.showIndicatorOneItem && dotCount == 1)) {
            drawAllDots(canvas)
            drawIndicator(canvas)
        }
    }

    /**
     * Unlike the base class, thickness follows baseSize rather than sliderHeight; the 6 covers the
     * 3-pixel offset on both sides.
     */
    override val minimumSize: Int
        get() = baseSize.toInt() + 6

    private fun drawCircle(canvas: Canvas, x: Float, y: Float, radius: Float) {
        canvas.drawCircle(x+3, y+3, radius, paint)
    }

    private fun drawStaticDot(canvas: Canvas) {
        val currentPosition = options.currentPosition
        val currentDotX = PositionCalculator.getCoordinateX(options, baseSize, currentPosition)
        // The modulo wraps the target of the last dot back to dot 0.
        val nextDotX = PositionCalculator.getCoordinateX(options, baseSize, (currentPosition + 1) % options.pageSize)
        val animationProgress = options.slideProgress

        // Linear move: dots at x 10 and 30 with progress 0.25 put the marker at 15.
        val indicatorX = currentDotX + (nextDotX - currentDotX) * animationProgress
        val indicatorY = PositionCalculator.getCoordinateY(baseSize)
        val staticRadius = options.checkedSliderWidth / 2

        drawCircle(canvas, indicatorX, indicatorY, staticRadius)
    }

    /**
     * Crossfades size and color: the current dot shrinks from the checked radius to the normal
     * radius while the next dot grows the other way. With checked width 16, normal width 8 and
     * progress 0.25, the radii are 7 and 5.
     */
    private fun drawScalingTransition(canvas: Canvas) {
        if (evaluator == null) {
            evaluator = ArgbEvaluator()
        }

        val currentDotIndex = options.currentPosition
        val animationProgress = options.slideProgress
        val currentDotX = PositionCalculator.getCoordinateX(options, baseSize, currentDotIndex)
        val centerY = PositionCalculator.getCoordinateY(baseSize)

        // Draw current dot
        evaluator?.let {
            paint.setColor((it.evaluate(animationProgress, options.checkedColor, options.normalColor) as Int))
        }
        drawCircle(canvas, currentDotX, centerY,
            options.checkedSliderWidth / 2f - (options.checkedSliderWidth / 2f - options.normalSliderWidth / 2f) * animationProgress)

        // Draw next dot
        evaluator?.let {
            paint.setColor((it.evaluate(1.0f - animationProgress, options.checkedColor, options.normalColor) as Int))
        }
        // From the last dot, the growing dot is dot 0; otherwise it sits one gap plus one normal
        // width to the right.
        val nextDotX = if (currentDotIndex == options.pageSize - 1) {
            PositionCalculator.getCoordinateX(options, baseSize, 0)
        } else {
            currentDotX + options.sliderGap + options.normalSliderWidth
        }
        drawCircle(canvas, nextDotX, centerY,
            options.normalSliderWidth / 2f + (options.checkedSliderWidth / 2f - options.normalSliderWidth / 2f) * animationProgress)
    }

    private fun drawAllDots(canvas: Canvas) {
        val radius = options.normalSliderWidth
        paint.setColor(options.normalColor)

        for (i in 0..<options.pageSize) {
            val centerX = PositionCalculator.getCoordinateX(options, baseSize, i)
            val centerY = PositionCalculator.getCoordinateY(baseSize)
            drawCircle(canvas, centerX, centerY, radius / 2)
        }
    }

    /**
     * Unlike the scaling mode, the current dot vanishes at progress 1, and the next dot appears
     * only once progress is above 0. The wrap to dot 0 from the last index is drawn at any
     * progress.
     */
    private fun drawWormTransition(canvas: Canvas) {
        val currentDotIndex = options.currentPosition
        val animationProgress = options.slideProgress
        val startX = PositionCalculator.getCoordinateX(options, baseSize, currentDotIndex)
        val centerY = PositionCalculator.getCoordinateY(baseSize)

        if (evaluator == null) {
            evaluator = ArgbEvaluator()
        }

        // Current dot shrinks from the checked size while its color fades
        if (animationProgress < 1) {
            evaluator?.let {
                paint.setColor((it.evaluate(animationProgress, options.checkedColor, options.normalColor) as Int))
            }

            val halfRadius =
                (options.checkedSliderWidth / 2f - (options.checkedSliderWidth / 2f - options.normalSliderWidth / 2f) * animationProgress)
            drawCircle(canvas, startX, centerY, halfRadius)
        }

        if (currentDotIndex == options.pageSize - 1) {
            // Animated to the last point, and from the last point to position 0
            paint.setColor((evaluator?.evaluate(animationProgress, options.normalColor, options.checkedColor) as Int))
            // Here the radius grows from extraSize to baseSize, and x is fixed at baseSize / 2
            // rather than taken from PositionCalculator.
            val staticRadius =
                (extraSize / 2f + (baseSize / 2f - extraSize / 2f) * animationProgress)
            drawCircle(canvas, baseSize / 2f, centerY, staticRadius)
        } else if (animationProgress > 0) {
            // Draw the animation from one point to the next
            paint.setColor((evaluator?.evaluate(animationProgress, options.normalColor, options.checkedColor) as Int))
            val endX = startX + options.sliderGap + options.normalSliderWidth
            val radius =
                (options.normalSliderWidth / 2f + (options.checkedSliderWidth / 2f - options.normalSliderWidth / 2f) * animationProgress)
            drawCircle(canvas, endX, centerY, radius)
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        // The checked color is the default; modes 5 and 4 recolor each dot. Slide modes other than
        // 0, 2, 3, 4 and 5 draw no marker.
        paint.setColor(options.checkedColor)

        when (options.slideMode) {
            5 -> drawScalingTransition(canvas)
            4 -> drawWormTransition(canvas)
            3 -> drawRoundedRect(canvas)
            2, 0 -> drawStaticDot(canvas)
        }
    }

    /**
     * Stretches a pill between the current dot and the next: the right edge moves during the first
     * half of progress, and the left edge during the second half.
     */
    private fun drawRoundedRect(canvas: Canvas) {
        val radius = options.normalSliderWidth.toFloat()
        val animationProgress = options.slideProgress
        val currentPosition = options.currentPosition
        val intervalWidth = options.sliderGap + options.normalSliderWidth
        
        // 计算矩形左边缘位置
        val currentDotX = PositionCalculator.getCoordinateX(options, baseSize, currentPosition)
        // With gap 10 and normal width 8 the interval is 18. Progress 0.75 gives raw offsets of 9
        // on the left and 27 on the right, and atMost bounds the right one against 18.
        val leftEdgeOffset = MathUtil.atLeast((animationProgress - 0.5f) * intervalWidth * 2f, 0f)
        val leftEdge = currentDotX + leftEdgeOffset - radius / 2f
        
        // 计算矩形右边缘位置
        val rightEdgeOffset = MathUtil.atMost(animationProgress * intervalWidth * 2f, intervalWidth)
        val rightEdge = currentDotX + rightEdgeOffset + radius / 2f + 3f
        
        // The rectangle spans y 3 to radius + 3, so its height equals normalSliderWidth.
        rect.set(leftEdge+3, 3f, rightEdge, radius + 3f)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
