// Stand-in for Google Play Billing (com.android.billingclient.api.ProductDetailsResponseListener): not the real library.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult details);
}
