/*
 * Hosts a view-binding layout inside a bottom-sheet dialog with a fixed style. After the first
 * layout pass it finds the sheet container, sets the peek height to the content's measured height
 * and attaches a state callback. The binding exists only between onCreateView and onDestroyView,
 * and binding throws outside that window. When collapsible is false, the callback pulls any drag
 * back to the collapsed state. Cancelling dismisses the sheet, allowing state loss, and then calls
 * dismissListener if one is set.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.res.StyleRes
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment<T : ViewBinding> : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view hierarchy
     * after its view is gone.
     */
    private var viewBinding: ViewBinding? = null

    @JvmField
    internal var dismissListener: (() -> Unit)? = null

    @JvmField
    protected var collapsible = true

    /**
     * Written only by setupBehavior, so it stays null until the posted setup runs and finds the
     * sheet container.
     */
    private var behavior: BottomSheetBehavior<*>? = null

    private val sheetCallback = SheetCallback()

    protected val binding: ViewBinding
        get() = checkNotNull(viewBinding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        // Posting defers setup until after layout, so root.measuredHeight is a real value when it
        // becomes the peek height; run directly, it could still be zero.
        binding.root.post { setupBehavior(this) }
    }

    protected fun dismissNow() {
        dismissAllowingStateLoss()
    }

    protected val isCollapsible: Boolean
        get() = collapsible

    protected abstract fun initViews(view: View)

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    inner class SheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) { }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val behavior = behavior ?: return

            // Snapping back on STATE_DRAGGING keeps a non-collapsible sheet at its peek position
            // whenever the user tries to drag it.
            if (!isCollapsible && newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    companion object {
        @JvmStatic
        private fun <T : ViewBinding> setupBehavior(fragment: BaseBottomSheetFragment<T>) {
            var sheet: BottomSheetDialog? = null

            val dialog = fragment.dialog

            if (dialog is BottomSheetDialog) {
                sheet = dialog
            }

            var view: FrameLayout? = null

            if (sheet != null) {
                val delegate = sheet.delegate

                if (delegate != null) {
                    view = (delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet))
                }
            }

            if (view != null) {
                val behavior = BottomSheetBehavior.from(view)
                fragment.behavior = behavior
                behavior?.setPeekHeight(fragment.binding.root.measuredHeight)
                fragment.behavior?.addBottomSheetCallback(fragment.sheetCallback)
            }

            // Replaces the dialog's cancel handling, so a back press or outside tap goes through
            // onCancel.
            sheet?.setOnCancelListener { di -> onCancel(fragment, di) }
        }

        @JvmStatic
        private fun <T : ViewBinding> onCancel(fragment: BaseBottomSheetFragment<T>, di: DialogInterface) {
            fragment.dismissAllowingStateLoss()
            val listener = fragment.dismissListener
            if (listener != null) {
                listener.invoke()
            }
        }
    }
}
