/*
 * Reports the activity that was resumed most recently, but only while at least one activity is
 * started. It does this by counting start and stop lifecycle callbacks once it is registered with
 * the application.
 */
package com.welnedor.mediation.sdk.distribution

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ForegroundActivityTracker : ActivityProvider,
    Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var currentActivity: Activity? = null

    override fun getActivity(): Activity? {
        // currentActivity is never cleared, so the count gates it: after the last stop this
        // returns null even though the reference is still held.
        return if (startedCount > 0) currentActivity else null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        ++startedCount
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        --startedCount
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
