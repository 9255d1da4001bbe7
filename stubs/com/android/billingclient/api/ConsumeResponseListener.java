// Stand-in for Google Play Billing (com.android.billingclient.api.ConsumeResponseListener): not the real library.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
