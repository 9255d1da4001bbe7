/*
 * Draws the indicator by filling the rectF inherited from ShapeDrawer with the shared paint.
 */
package ui.indicator2

import android.graphics.Canvas
import option.IndicatorOptions

class RectangleDrawer(indicatorOptions: IndicatorOptions) : ShapeDrawer(indicatorOptions) {
    override fun drawIndicator(canvas: Canvas, left: Float, top: Float) {
        canvas.drawRect(rectF, paint)
    }
}
