/*
 * Implements the Play store side of BaseBillingClient: it builds and launches the billing flow for
 * a one-time or subscription purchase, and turns product-detail queries into Product values. For
 * subscriptions the offer token comes from the requested offer type and falls back to offerToken2.
 * Passing a previous order turns the purchase into a replacement charged at full price.
 * handleProductDetails maps each returned ProductDetails to a Product, using the first offer's
 * recurring phase for subscriptions or the one-time offer's price otherwise, and reports an empty
 * list on any non-OK response.
 */
package billing

import android.app.Activity
import billing2.Order
import billing2.Product
import billing2.Sku
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.welnedor.android.donate.utility.SubscriptionOfferType

internal class PlayBillingClient(client: BillingClient) : BaseBillingClient(client) {

    override fun launchPurchaseFlow(
        activity: Activity,
        new: Product,
        oldSubscription: Order?,
        offerType: SubscriptionOfferType
    ): BillingResult {
        // In-app products are sent with their details only; an offer token is set only for
        // subscriptions.
        val builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            if (new.productDetails.productType == BillingClient.ProductType.INAPP) {
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(new.productDetails).build()
                )
            } else {
                // DISCOUNT yields an empty token, so ifEmpty below substitutes offerToken2; the
                // same fallback applies when freeTrialOfferToken is empty.
                val offerToken = when (offerType) {
                    SubscriptionOfferType.FREE_TRIAL -> {
                        new.freeTrialOfferToken
                    }
                    SubscriptionOfferType.DISCOUNT -> ""
                    SubscriptionOfferType.BASE -> {
                        new.offerToken2
                    }
                }
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(new.productDetails).setOfferToken(
                            offerToken.ifEmpty { new.offerToken2 }
                        ).build()
                )
            }
        ).setIsOfferPersonalized(true)
        // Replacement parameters are added only when an old order is given; BillingManager passes
        // one only when it is still renewing.
        oldSubscription?.let {
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(it.token).setSubscriptionReplacementMode(
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
                    ).build()
            )
        }
        // Returns the result of starting the flow, not the outcome of the purchase.
        return client.launchBillingFlow(
            activity, builder.build()
        )
    }

    override fun queryProductDetailsOfType(
        type: String,
        skus: List<Sku>,
        listener: (List<Product>) -> Unit
    ) {

        // Builds one product entry per SKU, all with the same product type.
        val productList = ArrayList<QueryProductDetailsParams.Product>(skus.size)
        skus.forEach { sku ->
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku.id).setProductType(type).build()
            )
        }
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList)
                .build()

        client.queryProductDetailsAsync(queryProductDetailsParams) { result, productDetailsList ->
            handleProductDetails(
                listener,
                skus,
                result,
                productDetailsList
            )
        }
    }

    private fun handleProductDetails(
        listener: (List<Product>) -> Unit,
        skus: List<Sku>,
        result: BillingResult,
        productDetailsList: QueryProductDetailsResult
    ) {
        // Any response code other than OK reaches the listener as an empty list.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            listener.invoke(productDetailsList.productDetailsList.map { productDetails ->
                if (productDetails.productType == BillingClient.ProductType.SUBS) {
                    // Reads only the first subscription offer; the !! throws NullPointerException
                    // when a SUBS product has no offer details.
                    val offerDetails =
                        productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList
                    // Prefer the infinitely recurring phase, else the first one
                    val phase =
                        offerDetails.firstOrNull { it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
                            ?: offerDetails[0]
                    val price = phase.formattedPrice
                    // Amounts are in micros; for example, a price of 1.99 arrives as 1990000.
                    val priceAmountMicros = phase.priceAmountMicros
                    val priceCurrencyCode = phase.priceCurrencyCode
                    // The chosen phase's billing period, such as P1M, becomes the Product's
                    // billingPeriod.
                    val freePeriod = phase.billingPeriod
                    buildProductItem(
                        skus,
                        productDetails.productId,
                        price,
                        true,
                        priceAmountMicros,
                        priceCurrencyCode,
                        freePeriod,
                        productDetails
                    )

                } else {
                    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails? =
                        productDetails.oneTimePurchaseOfferDetails
                    val productId: String = productDetails.productId
                    // A product with no one-time offer still produces a Product, with an empty
                    // price, a zero amount and an empty currency.
                    if (null == oneTimePurchaseOfferDetails) {
                        buildProductItem(
                            skus,
                            productId,
                            "",
                            false,
                            0,
                            "",
                            "",
                            productDetails
                        )
                    } else {
                        val price = oneTimePurchaseOfferDetails.formattedPrice
                        val priceAmountMicros = oneTimePurchaseOfferDetails.priceAmountMicros
                        val priceCurrencyCode = oneTimePurchaseOfferDetails.priceCurrencyCode
                        // One-time purchases have no billing period, so an empty string is passed.
                        val freePeriod = ""
                        buildProductItem(
                            skus,
                            productId,
                            price,
                            false,
                            priceAmountMicros,
                            priceCurrencyCode,
                            freePeriod,
                            productDetails
                        )
                    }
                }
            })
        } else {
            listener.invoke(listOf())
        }

    }
}
