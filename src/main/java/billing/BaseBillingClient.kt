/*
 * Splits a list of SKUs into subscription and one-time product queries, hands each group to a
 * subclass's per-type lookup, and merges the answers into one list for the caller. The accumulator
 * and pending-type map live only for one queryProductDetails call: each per-type callback appends
 * its results and removes its type, and the listener runs once no type is left pending. Subclasses
 * supply the purchase flow and the per-type query, and turn store details into Product values
 * through buildProductItem, which takes the extra fields from the matching Sku.
 */
package billing

import android.app.Activity
import android.util.Log
import billing2.Order
import billing2.Product
import billing2.Sku
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.welnedor.android.donate.utility.SubscriptionOfferType

abstract class BaseBillingClient(val client: BillingClient) {

    abstract fun launchPurchaseFlow(
        activity: Activity,
        new: Product,
        oldSubscription: Order?,
        offerType: SubscriptionOfferType
    ): BillingResult?

    private fun mergeSkuDetails(
        totalSkuDetails: MutableList<Product>,
        toQuerySkus: MutableMap<String, List<Sku>>,
        entry: MutableMap.MutableEntry<String, List<Sku>>,
        listener: (List<Product>) -> Unit,
        details: List<Product>
    ) {
        // Appends one type's answer to the shared list for this query.
        totalSkuDetails.addAll(details)
        // Dropping the answered type makes the emptiness check below count only the types still
        // waiting.
        toQuerySkus.remove(entry.key)
        // All product types have answered
        if (toQuerySkus.isEmpty()) {
            Log.d("billing", "billing querySkuDetails postValue $totalSkuDetails")
            listener.invoke(totalSkuDetails)
        }
    }

    /**
     * Answers with an empty list when the client is not ready or no active SKU remains; otherwise
     * with the merged results of one or two per-type queries. For example, two active
     * subscriptions and one in-app SKU start a SUBS and an INAPP query, and the listener runs
     * after the second answer.
     */
    fun queryProductDetails(skus: List<Sku>, listener: (List<Product>) -> Unit) {
        if (!client.isReady) {
            Log.d("billing", "Play billing client has not ready.")
            listener.invoke(listOf())
            return
        }
        // Inactive SKUs are dropped before grouping, so they are never queried.
        val skusFilter = skus.filter { it.isActive }
        val inappSkus = mutableListOf<Sku>()
        val subscriptionSkus = mutableListOf<Sku>()
        skusFilter.forEach { sku ->
            if (sku.isSubscription) {
                subscriptionSkus.add(sku)
            } else {
                inappSkus.add(sku)
            }
        }
        val totalSkuDetails = mutableListOf<Product>()
        val toQuerySkus = mutableMapOf<String, List<Sku>>()
        // Only non-empty groups get a map entry, so the merge waits only for queries that are
        // actually started.
        if (subscriptionSkus.isNotEmpty()) {
            toQuerySkus[BillingClient.ProductType.SUBS] = subscriptionSkus
        }
        if (inappSkus.isNotEmpty()) {
            toQuerySkus[BillingClient.ProductType.INAPP] = inappSkus
        }
        if (toQuerySkus.isEmpty()) {
            Log.d("billing", "productIds is empty.")
            listener.invoke(listOf())
            return
        }
        for (entry in toQuerySkus) {
            queryProductDetailsOfType(entry.key, entry.value) {
                mergeSkuDetails(
                    totalSkuDetails, toQuerySkus, entry, listener, details = it
                )
            }
        }

    }

    abstract fun queryProductDetailsOfType(
        @BillingClient.ProductType type: String, skus: List<Sku>,
        listener: (List<Product>) -> Unit
    )

    fun buildProductItem(
        skus: List<Sku>,
        id: String,
        price: String,
        isSubscription: Boolean,
        originalPrice: Long,
        priceCurrencyCode: String,
        billingPeriod: String,
        productDetails: ProductDetails
    ): Product {
        // The !! throws NullPointerException when a returned product id has no SKU with the same
        // id in skus.
        val sku = skus.find {
            it.id == id
        }!!
        return Product.create(
            id,
            price,
            isSubscription,
            sku.time,
            sku.timeUnit,
            sku.isHottest,
            sku.index,
            originalPrice,
            priceCurrencyCode,
            billingPeriod,
            productDetails
        )
    }
}
