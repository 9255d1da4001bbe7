/*
 * Short-lived activity that routes notification intents to CoreService by action. Painting asks
 * for overlay permission first when it is missing, and the activity finishes straight after
 * dispatching.
 */
package com.solvavan.screenshot.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.storage.ScreenUtils
import app.res.StringResources
import com.solvavan.screenshot.service.CoreService
import app.permission.PermissionUtils

class NotificationBridgeActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 2 when the intent has no source extra.
        val from = intent.getIntExtra(CoreService.EXTRA_FROM, 2)
        val action = intent.action
        if (CoreService.ACTION_HOME == action) {
            CoreService.goHome(this, 1)
        } else if (CoreService.ACTION_PAINT == action && !ScreenUtils.isOverlayGranted()) {
            // The permission request starts from the tips screen's callback, and a screenshot is
            // taken only if overlay access is granted when the request returns.
            PermissionTipsActivity.start(application, StringResources.float_window_tips_message) {
                    PermissionUtils.from(this)
                            .overlay().request { _ ->
                                if (ScreenUtils.isOverlayGranted()) {
                                    CoreService.takeScreenshotFrom(application, from)
                                }
                            }
                }

        } else {
            // Every other action, including PAINT when overlay is already granted, is forwarded
            // along with the original intent.
            CoreService.startWithAction(application, action, intent)
        }
        finish()
    }
}
