// Stand-in for Google Play Billing (com.android.billingclient.api.PurchasesUpdatedListener): not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
