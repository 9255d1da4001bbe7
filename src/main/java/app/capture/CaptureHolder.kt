package app.capture

import androidx.fragment.app.FragmentActivity
import app.dialog.FullScreenDialogFragment

/**
 * The loading dialog BillingHelper shows while a purchase runs; one at a time.
 */
class CaptureHolder {
    private var dialog: FullScreenDialogFragment? = null

    fun show(activity: FragmentActivity) {
        if (dialog == null) {
            dialog = FullScreenDialogFragment.newInstance().also {
                it.show(activity.supportFragmentManager, "loading")
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun hide(activity: FragmentActivity) {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }
}
