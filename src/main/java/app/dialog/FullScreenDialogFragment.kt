/*
 * Shows a full-screen, partly transparent loading dialog that cannot be dismissed by tapping
 * outside it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.StyleRes
import ui.binding.LoadingDialogBinding

class FullScreenDialogFragment : BaseDialogFragment<LoadingDialogBinding>() {

    companion object {
        fun newInstance() : FullScreenDialogFragment = FullScreenDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate so the base class skips its rounded card styling in
        // onViewCreated. The setStyle call after super replaces the alert style the base has just
        // set.
        setCustomBackground(true)

        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleRes.AppThemeOverlay_Dialog_FullScreen)

    }

    override fun setupView(view: View) {

        getDialog()?. setCanceledOnTouchOutside(false)
        getDialog()?.window?.let { window ->
            val params = window.attributes
            params.alpha = 0.85f
            window.attributes = params
        }

    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LoadingDialogBinding {
        return LoadingDialogBinding.inflate(inflater)
    }
}
