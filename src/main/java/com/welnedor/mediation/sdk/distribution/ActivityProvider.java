/*
 * Single-method source of an Activity; MediationApplication implements it through its lifecycle
 * tracker.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
