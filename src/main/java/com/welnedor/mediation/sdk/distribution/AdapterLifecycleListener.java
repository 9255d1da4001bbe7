package com.welnedor.mediation.sdk.distribution;

/**
 * Passed to AdAdapter.initialize to report whether the adapter's SDK initialized.
 */
public interface AdapterLifecycleListener {
    void onInitFailure(AdAdapter adapter);

    void onInitSuccess(AdAdapter adapter);
}
