package app.billing

import billing2.Order
import billing2.Product

/** What the billing manager reports to its one listener. Every event is optional. */
interface BillingCallback {
    /** The store's purchases, after a refresh. */
    fun onOrdersLoaded(orders: List<Order>) {}

    fun onProductsLoaded(productDetails: List<Product>) {}

    fun onPurchaseCanceled() {}

    /** The orders of a purchase that just went through. */
    fun onPurchasesUpdated(orders: List<Order>) {}

    /** A purchase, or the product query it needs, failed. */
    fun onPurchaseFailed(responseCode: Int, message: String) {
        onError(responseCode, message)
    }

    fun onError(code: Int, message: String) {}

    fun onDisconnected() {}
}
