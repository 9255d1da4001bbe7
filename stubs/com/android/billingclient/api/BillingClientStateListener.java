// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClientStateListener): not the real library.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
