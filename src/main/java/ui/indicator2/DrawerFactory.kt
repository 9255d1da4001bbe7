/*
 * Maps indicatorStyle to a drawer: 2 gives RectangleDrawer, 4 gives WormDrawer, and any other
 * value gives DefaultDrawer.
 */
package ui.indicator2

import option.IndicatorOptions

object DrawerFactory {
    fun createDrawer(indicatorOptions: IndicatorOptions): Drawer {
        return when (indicatorOptions.indicatorStyle) {
            2 -> RectangleDrawer(indicatorOptions)
            4 -> WormDrawer(indicatorOptions)
            else -> DefaultDrawer(indicatorOptions)
        }
    }
}
