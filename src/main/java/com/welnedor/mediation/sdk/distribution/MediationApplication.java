/*
 * Exposes the Activity held by a ForegroundActivityTracker as its ActivityProvider. The tracker is
 * built in the constructor but receives lifecycle callbacks only after onCreate registers it.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;

import application.ActivityTracker;

public abstract class MediationApplication extends ActivityTracker implements ActivityProvider {
    public final ForegroundActivityTracker lifecycleCallbacks;

    public MediationApplication() {
        lifecycleCallbacks = new ForegroundActivityTracker();
    }

    @Override
    public Activity getActivity() {
        return lifecycleCallbacks.getActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
