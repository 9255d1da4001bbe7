/*
 * Gives the app one entry point for billing. Purchase queries go straight to the BillingClient,
 * while product lookups and purchase launches go through a BaseBillingClient provider, created as
 * a PlayBillingClient on the first product lookup. Both query paths post their results to the main
 * dispatcher through one shared scope, so listeners run on the main thread. launchPurchase returns
 * null while no provider exists.
 */
package billing

import android.app.Activity
import billing2.Order
import billing2.Product
import billing2.Sku
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.welnedor.android.donate.utility.SubscriptionOfferType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class BillingManager(private val client: BillingClient) {

    /**
     * Has no dispatcher of its own; each launch below names Dispatchers.Main.
     */
    private val scope = CoroutineScope(Job())

    /**
     * Stays null until querySkuDetails runs or a caller assigns a provider.
     */
    var billingProvider: BaseBillingClient? = null

    fun launchPurchase(
        activity: Activity,
        new: Product,
        oldSubscription: Order?,
        offerType: SubscriptionOfferType
    ): BillingResult? {
        // Only a still-renewing subscription is passed on as the one to replace
        return billingProvider?.launchPurchaseFlow(
            activity, new, if (oldSubscription?.isRenewing == true) oldSubscription else null,
            offerType
        )
    }

    fun queryPurchases(
        @BillingClient.ProductType type: String, listener: PurchasesResponseListener
    ) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        // Queries purchases of the one given product type; the answer arrives asynchronously.
        client.queryPurchasesAsync(params) { billingResult, purchases ->
            onPurchasesQueried(
                listener, billingResult, purchases
            )
        }
    }


    private fun onPurchasesQueried(
        listener: PurchasesResponseListener, billingResult: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        // Moves the listener call onto the main thread, whatever thread the library callback came
        // on.
        scope.launch(Dispatchers.Main) {
            listener.onQueryPurchasesResponse(billingResult, purchases)
        }
    }

    fun querySkuDetails(skus: List<Sku>, listener: (List<Product>) -> Unit) {
        // Creates a provider only when none is set, so one assigned from outside is kept.
        if (billingProvider == null) billingProvider = PlayBillingClient(client)
        billingProvider?.queryProductDetails(skus) { infos -> onSkuDetailsQueried(listener, infos) }
    }


    private fun onSkuDetailsQueried(listener: (List<Product>) -> Unit, infos: List<Product>) {
        scope.launch(Dispatchers.Main) {
            listener(infos)
        }
    }


}
