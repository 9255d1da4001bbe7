// Stand-in for Google Play Billing (com.android.billingclient.api.PurchasesResponseListener): not the real library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
