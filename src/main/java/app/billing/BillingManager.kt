/*
 * Wraps the Play Billing client so the app can connect to it, load product details, start purchase
 * flows and keep a list of owned orders. initialize builds the client and connects. A successful
 * setup calls refreshPurchases, which queries subscription and one-time purchases. Each query
 * response, and each new purchase reported through onPurchasesUpdated, keeps only purchases that
 * pass SignatureVerifier. It then sends them to a remote verification endpoint and consumes or
 * acknowledges them through the client. The purchases and productDetails lists, the pendingSkus
 * set and the atomic flags are shared between these callbacks, and results reach the app only
 * through the callback set with setCallback.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.signature.Crypto
import billing2.Order
import billing2.Product
import billing2.PurchaseState
import billing.BillingHelper
import billing.ProductCatalog
import billing2.Sku
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.welnedor.android.donate.utility.SubscriptionOfferType
import device.DeviceIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import billing.BillingManager as BillingClientWrapper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Registers itself as both the purchase listener and the connection listener, so every client
 * event lands in this instance.
 */
class BillingManager(
    private val application: Application, private val preferences: SharedPreferences,
) : PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * Built once by initBillingClient; refreshPurchases and connectClient use it without an
     * initialization check, so initialize must run before them.
     */
    private lateinit var client: BillingClient

    private var callback: BillingCallback? = null

    /**
     * Written on the verification thread from the decrypted server response; it is null until a
     * verification succeeds and after one whose data cannot be decrypted or parsed.
     */
    var subscriptionInfo: PurchaseState? = null
        private set

    /**
     * Sent as the fire_token field of each verification request, or as an empty string while null.
     */
    var fireToken: String? = null

    /**
     * Added to the verification body after the signature is computed, so it is not covered by the
     * sign field.
     */
    var utmSource: String? = null
    private var billingWrapper: BillingClientWrapper? = null

    /**
     * Filled by queryProductDetails; launchPurchase looks products up here, so a sku not yet
     * loaded cannot be bought.
     */
    val productDetails = mutableListOf<Product>()
    /**
     * Owned orders from purchase queries and new purchases; a query fills it under a lock on the
     * list itself.
     */
    val purchases = mutableListOf<Order>()
    private val connectionState = MutableLiveData<Boolean>()

    val connectionStateLive: LiveData<Boolean> = connectionState

    private val requestedSkus = mutableListOf<Sku>()

    /**
     * True while a product details request is outstanding, so overlapping requests are dropped.
     */
    private val productsLoading = AtomicBoolean(false)
    /**
     * Product types whose purchase query has not answered yet; the response that empties it ends
     * the refresh.
     */
    private var pendingSkus = mutableSetOf<String>()
    /**
     * True from the start of refreshPurchases until every pending type has answered.
     */
    private val queryInProgress = AtomicBoolean(false)

    /**
     * Connects only after the client exists, because connectClient reads client.isReady.
     */
    fun initialize() {
        initBillingClient()
        connectClient()
    }

    private fun initBillingClient() {
        // The client is built only once, but the wrapper is recreated on every call around that
        // same client.
        if (!::client.isInitialized) {
            client = BillingClient.newBuilder(application)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                ).enableAutoServiceReconnection().setListener(this).build()
        }
        billingWrapper = BillingClientWrapper(client)
    }

    /**
     * Does nothing if sku is not in productDetails; oldPurchase is null when no loaded order has
     * oldSku.
     */
    fun launchPurchase(
        activity: Activity, sku: String, oldSku: String?, offerType: SubscriptionOfferType
    ) {
        productDetails.firstOrNull { it.id == sku }?.let { product ->
            val oldPurchase = purchases.firstOrNull { it.sku == oldSku }
            launchBillingFlow(activity, product, oldPurchase, offerType)
        }
    }

    private fun launchBillingFlow(
        activity: Activity, product: Product, purchase: Order?, offerType: SubscriptionOfferType
    ) {
        // result is null when billingWrapper has not been created, so the log then shows null code
        // and message.
        val result = billingWrapper?.launchPurchase(activity, product, purchase, offerType)
        Log.d(
            "billing",
            "launch billing flow:${product.id}, ${result?.responseCode}, ${result?.debugMessage}, offerType: $offerType"
        )
    }

    /**
     * Each response removes its own type from pendingSkus, so the last response to arrive finishes
     * the refresh whichever order they come in.
     */
    private fun queryPurchases(@ProductType skuType: String) {
        billingWrapper?.queryPurchases(skuType, object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(
                billingResult: BillingResult, purchases: MutableList<Purchase>
            ) {
                Log.i("billing", "purchased result ${purchases.joinToString("\n")}")
                pendingSkus.remove(skuType)
                if (purchases.isNotEmpty()) {
                    val orders =
                        purchases.asSequence()
                            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                            .filter {
                                SignatureVerifier.verify(
                                    publicKey = SignatureVerifier.publicKey,
                                    signedData = it.originalJson,
                                    signature = it.signature,
                                )
                            }
                            .map { Order.fromPurchase(it) }
                            .map { order ->
                                order to (ProductCatalog.getSkus() + BillingHelper.extraSkus.orEmpty()).firstOrNull { it.id == order.sku }
                            }.onEach {
                                it.second?.let { sku ->
                                    it.first.isReported = sku.isSubscription
                                    if (sku.isConsumable) {
                                        consumeAll(listOf(it.first))
                                    } else {
                                        // If server verification fails, the order is acknowledged
                                        // directly through the client instead.
                                        acknowledgePurchasesOnServer(
                                            listOf(it.first), onFailed = {
                                                acknowledgePurchases(listOf(it.first))
                                            }
                                        )
                                    }
                                }
                            }.map { it.first }.toList()
                    synchronized(this@BillingManager.purchases) {
                        if (orders.isNotEmpty()) {
                            this@BillingManager.purchases.addAll(orders)
                            val skus = this@BillingManager.purchases.map { it.sku }
                            // True if any owned order matches any catalog or extra sku, consumable
                            // or not.
                            val isSubscribed =
                                (ProductCatalog.getSkus() + BillingHelper.extraSkus.orEmpty()).any { skus.contains(
                                    it.id
                                ) }
                            BillingHelper.saveState(isSubscribed, System.currentTimeMillis())
                        }
                    }
                }
                // Example: with SUBS and INAPP pending, the SUBS reply leaves INAPP in the set;
                // the INAPP reply empties it, clears queryInProgress and fires onOrdersLoaded
                // once.
                if (pendingSkus.isEmpty()) {
                    queryInProgress.set(false)
                    // No owned orders at all stores an unsubscribed state with -1 as the time.
                    if (this@BillingManager.purchases.isEmpty()) {
                        BillingHelper.saveState(false, -1L)
                    }
                    callback?.onOrdersLoaded(this@BillingManager.purchases)
                }
            }

        })
    }

    /**
     * The early return keeps a second refresh from starting while one is running.
     */
    fun refreshPurchases() {
        purchases.clear()
        if (queryInProgress.get()) {
            return
        }
        queryInProgress.set(true)
        pendingSkus.clear()
        // Both types go into pendingSkus before either query starts, so a fast first reply cannot
        // empty the set early.
        if (client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK) {
            pendingSkus.add(ProductType.SUBS)
            pendingSkus.add(ProductType.INAPP)
            queryPurchases(ProductType.SUBS)
        } else {
            pendingSkus.add(ProductType.INAPP)
        }
        queryPurchases(ProductType.INAPP)
    }

    /**
     * Requests are ignored before initialize or while one is loading; the list is cleared, so it
     * is empty until the reply comes.
     */
    fun queryProductDetails(skus: List<Sku>) {
        if (!::client.isInitialized || productsLoading.get()) {
            return
        }
        productsLoading.set(true)
        requestedSkus.clear()
        requestedSkus.addAll(skus)
        productDetails.clear()

        billingWrapper?.querySkuDetails(skus) {
            // An empty reply is reported as a purchase failure with code -1 and an empty message.
            if (it.isEmpty()) {
                callback?.onPurchaseFailed(-1, "")
                productsLoading.set(false)
            } else {
                productDetails.addAll(it)
                callback?.onProductsLoaded(productDetails)
                productsLoading.set(false)
            }
        } ?: callback?.onPurchaseFailed(-1, "")
    }

    /**
     * Replaces any earlier callback; events that arrive while none is set are dropped.
     */
    fun setCallback(callback: BillingCallback) {
        this.callback = callback
    }

    /**
     * With a sku, the store page is given that sku and this app's package name; without one, it
     * opens the general subscriptions page.
     */
    fun openSubscriptionManagement(activity: Activity, sku: String? = null) {
        activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
            val uri = if (sku != null) {
                Uri.parse(
                    "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"
                        .format(
                            sku, activity.packageName
                        )
                )
            } else {
                Uri.parse("https://play.google.com/store/account/subscriptions")
            }
            data = uri
        })
    }

    /**
     * Skips orders already marked acknowledged, so orders already handled are not sent again; on
     * success the order is marked and its token stored.
     */
    private fun acknowledgePurchases(purchases: List<Order>) {
        CoroutineScope(Job() + Dispatchers.Default).launch {
            purchases.filter { !it.isAcknowledged }.forEach { order ->
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(order.token).build()
                client.acknowledgePurchase(params) {
                    if (it.responseCode == BillingResponseCode.OK) {
                        order.isAcknowledged = true
                        saveOrderToPreferences(order)
                    } else {
                        Log.w("billing", "acknowledge $order failed. ${it.debugMessage}")
                    }
                }
            }
        }
    }

    /**
     * Refreshes purchases before publishing true, so observers see the connection after the
     * refresh has begun.
     */
    private fun onConnected() {
        if (!::client.isInitialized) return

        refreshPurchases()
        connectionState.value = true
    }

    override fun onBillingServiceDisconnected() {
        connectionState.value = false
        callback?.onDisconnected()
        Log.w("billing", "service disconnected!")
    }

    /**
     * A failed setup stores an unsubscribed state, the same as a failed purchase does.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            onConnected()
        } else {
            connectionState.value = false
            BillingHelper.saveState(false, -1L)
            Log.w("billing", "service setup failed." + billingResult.debugMessage)
        }
    }


    /**
     * If the client is already connected, the refresh runs directly instead of waiting for a setup
     * callback.
     */
    private fun connectClient() {
        if (client.isReady) {
            Log.w("billing", "service already connected!")
            onConnected()
        } else {
            client.startConnection(this)
        }
    }

    /**
     * Cancel and error codes store an unsubscribed state; OK processes the purchases that were
     * returned.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.i("billing", "purchase updated. ${billingResult.responseCode}, ${billingResult.debugMessage}")
        when (billingResult.responseCode) {
            BillingResponseCode.USER_CANCELED -> {
                BillingHelper.saveState(false, -1L)
                callback?.onPurchaseCanceled()
            }

            BillingResponseCode.OK -> {
                purchases?.let {
                    Log.i("billing", "${purchases.joinToString("\n")}")
                    val list = purchases.filter {
                        SignatureVerifier.verify(
                            publicKey = SignatureVerifier.publicKey,
                            signedData = it.originalJson,
                            signature = it.signature,
                        )
                    }
                    // Sorting by sku lines orders up with matchedSkus, which is sorted by id, for
                    // the pairing below.
                    val orders = list.map { Order.fromPurchase(it) }
                        .sortedBy { it.sku }
                    val skus = orders.map { it.sku }
                    val allSkus = ProductCatalog.getSkus() + BillingHelper.extraSkus.orEmpty()
                    val isSubscribed = allSkus.any { skus.contains(it.id) }
                    BillingHelper.saveState(isSubscribed, System.currentTimeMillis())
                    // Keeps catalog entries that some order matches and sets isReported on each
                    // matching order.
                    val matchedSkus = allSkus.filter { sku ->
                        orders.any { order ->
                            (order.sku == sku.id).also { matched ->
                                if (matched) {
                                    order.isReported = sku.isSubscription
                                }
                            }
                        }
                    }.sortedBy { it.id }

                    // Orders and matched products are both sorted by product id and paired by position.
                    val (consumablePurchases, normalPurchases) =
                        orders.zip(matchedSkus.map { it.isConsumable }).partition { it.second }

                    // Example: orders a and b, where a is consumable, become the pairs (a, true)
                    // and (b, false); a is consumed and b goes to verification. zip stops at the
                    // shorter list.
                    consumeAll(consumablePurchases.map { it.first })
                    val purchaseList = normalPurchases.map { it.first }
                    // After verification, each verified order is added and reported one at a time;
                    // on failure the whole list is acknowledged locally, added and reported.
                    acknowledgePurchasesOnServer(purchaseList, { orderList ->
                        this@BillingManager.purchases.addAll(orderList)
                        callback?.onPurchasesUpdated(orderList)
                    }, {
                        acknowledgePurchases(purchaseList)
                        this@BillingManager.purchases.addAll(purchaseList)
                        callback?.onPurchasesUpdated(purchaseList)
                    })
                }
            }

            else -> {
                BillingHelper.saveState(false, -1L)
                callback?.onPurchaseFailed(billingResult.responseCode, billingResult.debugMessage)
                Log.w(
                    "billing", "purchase updated failed. ${billingResult.debugMessage}"
                )
            }
        }
    }

    /**
     * Runs on a new thread, one POST per order, so both callbacks are invoked on that thread and
     * not on the main thread.
     */
    private fun acknowledgePurchasesOnServer(
        list: List<Order>,
        onVerified: ((List<Order>) -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
    ) {
        Log.i("billing", "acknowledge purchases on server.")
        thread {
            list.forEach { order ->
                try {
                    Log.i("billing", "send verification request.")
                    val scope = if (order.isReported) "subscription" else "inapppurchase"
                    val url = "https://api.verify.example/v1.0/google/$scope/paid_confirm/srl_oversea"
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.doInput = true
                    connection.connect()

                    connection.outputStream.use {
                        // A sorted map keeps the keys in alphabetical order, so the signed string
                        // always joins them in the same order: device_id, fire_token, pay_token,
                        // sku, ts.
                        val data = sortedMapOf<String, Any?>(
                            "pay_token" to order.token,
                            "fire_token" to (fireToken ?: ""),
                            "sku" to order.sku,
                            "device_id" to DeviceIds.getDeviceId(application),
                            "ts" to System.currentTimeMillis(),
                        )
                        // sign is Crypto.md5 of the joined key=value pairs with a fixed trailing
                        // parameter added that is not itself sent in the body.
                        data["sign"] = Crypto.md5(
                            data.keys.joinToString("&") { key ->
                                "$key=${data[key]}"
                            } + "&secret=YOUR_SIGN_SECRET",
                        )
                        // A null utmSource is rendered as the text null by the string template in
                        // the body.
                        data["utm_source"] = utmSource

                        // The body lists the seven keys in sorted order, with sign and utm_source
                        // placed by name among the others.
                        val body = data.keys.joinToString("&") { key -> "$key=${data[key]}" }
                        Log.i("billing", "verification data: $body")
                        val bytes = body.toByteArray()
                        it.write(bytes)
                    }
                    // HttpURLConnection throws when inputStream is read for an error status, so
                    // such replies reach onFailed through the catch block.
                    connection.inputStream.reader(Charsets.UTF_8).use { reader ->
                        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                            val responseText = reader.readText()
                            Log.i("billing", "verification response.$responseText.")
                            val json = JSONObject(responseText)
                            val status = json.optInt("status", -1)
                            val message = json.optString("msg")
                            // Only status 0 counts as verified; any other status, or a missing one
                            // (read as -1), calls onFailed.
                            if (status == 0) {
                                order.isAcknowledged = true
                                // The data field is decrypted and parsed; missing numbers become 0
                                // and a missing autoRenewing becomes false, while any failure
                                // leaves subscriptionInfo null.
                                subscriptionInfo = runCatching {
                                    val dataJson =
                                        JSONObject(Crypto.decryptString(json.optString("data")))
                                    Log.i(
                                        "billing",
                                        "verification response content. $dataJson."
                                    )
                                    PurchaseState(
                                        order.sku,
                                        startTimeMillis = dataJson.optLong("startTimeMillis"),
                                        expiryTimeMillis = dataJson.optLong("expiryTimeMillis"),
                                        autoRenewing = dataJson.optBoolean("autoRenewing"),
                                        paymentState = dataJson.optInt("paymentState"),
                                        purchaseType = dataJson.optInt("purchaseType"),
                                        acknowledgementState = dataJson.optInt("acknowledgementState")
                                    )
                                }.getOrNull()
                                // Verified orders are passed on one at a time, as single-element
                                // lists.
                                onVerified?.invoke(listOf(order))
                            } else {
                                Log.w("billing", "$status, $message")
                                onFailed?.invoke()
                            }
                        } else {
                            onFailed?.invoke()
                        }
                    }
                    connection.disconnect()
                } catch (e: Exception) {
                    // An exception affects only the current order; the loop goes on with the next.
                    onFailed?.invoke()
                    Log.e("billing", "send verification request fail.", e)
                }
            }
        }
    }

    /**
     * Marks orders acknowledged once consumed, so a later call skips them.
     */
    private fun consumeAll(purchases: List<Order>) {
        CoroutineScope(Job() + Dispatchers.Default).launch {
            purchases.filter { !it.isAcknowledged }.forEach { order ->
                val params = ConsumeParams.newBuilder().setPurchaseToken(order.token).build()
                client.consumeAsync(params) { result, _ ->
                    if (result.responseCode == BillingResponseCode.OK) {
                        order.isAcknowledged = true
                        saveOrderToPreferences(order)
                    } else {
                        Log.w("billing", "consume $order failed. ${result.debugMessage}")
                    }
                }
            }
        }
    }

    /**
     * Each save writes the same two keys, so only the most recently handled order's token and sku
     * are kept.
     */
    private fun saveOrderToPreferences(order: Order) =
        CoroutineScope(Job() + Dispatchers.Default).launch {
            val editor = preferences.edit()
            editor.putString("token", order.token)
            editor.putString("sku", order.sku)
            editor.apply()
        }

    companion object
}
