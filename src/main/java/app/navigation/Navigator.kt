/*
 * Static entry points that open the floating capture window, its timer, the paint screen or the
 * start screen. The window and paint actions run only when ContextChecker accepts the context.
 * Showing the float window initializes it, shows it, and then refreshes timer visibility and menu
 * icons through resetState.
 */
package app.navigation

import checks.ContextChecker
import android.content.Context
import app.capture.FloatWindowManager
import com.solvavan.screenshot.ScreenshotApp
import com.solvavan.screenshot.ui.activity.HomeActivity
import com.solvavan.screenshot.ui.activity.SplashActivity
import util.AppUtils
import util.PreferenceUtils
import billing.PermissionUtil

abstract class Navigator {
    companion object {
        @JvmStatic
        fun showTimer(context: Context, timerMode: Int) {
            if (ContextChecker.isAvailable(context)) {
                FloatWindowManager.getInstance().showTimer(context, timerMode)
            }
        }

        @JvmStatic
        fun showFloatWindow(context: Context) {
            if (ContextChecker.isAvailable(context)) {
                FloatWindowManager.getInstance().init(context)
                FloatWindowManager.getInstance().show()
                resetState()
            }
        }

        @JvmStatic
        fun openPaint(context: Context, from: Int) {
            if (ContextChecker.isAvailable(context)) {
                StartupHelper().openPaint(context, from)
            }
        }

        @JvmStatic
        fun openStartPage(from: Int) {
            // Only a from value of 1 collapses the status bar first.
            if (from == 1)
                AppUtils.collapseStatusBar()
            val app = ScreenshotApp.getInstance()
            // Home opens only when the permission check passes and the stored k_a_e flag, read
            // with a default of true, is false. Every other case goes to the splash screen.
            if (PermissionUtil.isGranted(app) && !(PreferenceUtils.getPreference("k_a_e", true) as Boolean)) {
                HomeActivity.start(AppUtils.getAppContext(), true, true)
            } else
                SplashActivity.launchSplash(AppUtils.getAppContext(), true, true)
        }

        /**
         * Also callable outside showFloatWindow, and it always passes false to updateMenuIcons.
         */
        fun resetState() {
            FloatWindowManager.getInstance().updateTimerVisibility()
            FloatWindowManager.getInstance().updateMenuIcons(false)
        }
    }
}
