package com.welnedor.mediation.sdk.distribution;

/**
 * Passed to AdAdapter.initialize to report when an adapter becomes ready or is released.
 */
public interface AdapterLifecycleListener {
    void onAdapterReady(AdAdapter adapter);

    void onAdapterRelease(AdAdapter adapter);
}
