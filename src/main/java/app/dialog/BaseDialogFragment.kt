/*
 * Base for view-binding dialogs that by default restyle the dialog window as a rounded, elevated
 * card 80% of the screen wide before the subclass sets up its views. Subclasses supply the binding
 * and setupView. Calling setCustomBackground(true) before onViewCreated keeps the window's own
 * background and width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import app.res.ColorRes
import app.res.StyleRes
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import util.AppUtils

abstract class BaseDialogFragment<T : ViewBinding> : DialogFragment() {

    private var viewBinding: ViewBinding? = null
    /**
     * Read once in onViewCreated, so changing it afterwards has no effect on the dialog already
     * shown.
     */
    private var customBackground = false
    private var viewReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.AppThemeOverlay_Dialog_Alert)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = createBinding(inflater, container)
        viewReady = true
        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Apply dialog background unless custom background is requested
        if (!customBackground) {
            getDialog()?.let { applyDialogStyle(it, requireActivity()) }
        }

        // Delegate inner view setup
        setupView(view)
    }

    protected abstract fun setupView(rootView: View)

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding?

    protected fun dismissDialog() { dismissAllowingStateLoss() }

    fun setCustomBackground(customBackground: Boolean) {
        this.customBackground = customBackground
    }

    companion object {
        /**
         * Builds a shape drawable with 18 dp rounded corners and 8 dp elevation, filled from
         * colorRes. It then applies that drawable and a width of 80% of the display width to the
         * dialog's window, and does nothing if the dialog has no window.
         */
        fun applyDialogStyle(dialog: Dialog, context: Context, colorRes: Int = ColorRes.dialog_bg_color) {
            val bg = MaterialShapeDrawable()

            val cornerSizeDp = 18f
            val shapeModel: ShapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, AppUtils.dpToPx(cornerSizeDp))
                .build()


            bg.fillColor = ContextCompat.getColorStateList(context, colorRes)

            bg.shapeAppearanceModel = shapeModel

            // Together with the elevation set below, this lets the theme's elevation overlay, when
            // enabled, tint the fill color.
            bg.initializeElevationOverlay(context)
            bg.elevation = AppUtils.dpToPx(8f)


            dialog.window?.let { window ->
                val params: WindowManager.LayoutParams = window.attributes

                // Set width to 80% of screen width
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                // Uses the system-wide display metrics rather than the context's; for example, a
                // 1080 px wide display gives 864 px.
                params.width = (screenWidth * 0.8).toInt()

                window.attributes = params

                window.setBackgroundDrawable(bg)

            }

        }
    }
}
