/*
 * Wraps a shared billing manager for one activity and turns its callbacks into optional lambdas.
 * Construction stores the activity weakly and registers a callback. If the activity is live, it
 * also initializes the manager and queries product details whenever the connection LiveData
 * reports connected. Each callback hops onto the UI thread, and the list-handling ones lock the
 * class object before forwarding. A CaptureHolder is shown when a purchase is launched and hidden
 * by the update, error, cancel and disconnect callbacks. startConnection adds a second observer
 * that refreshes purchases on connect and reinitializes the manager on disconnect.
 */
package app.billing2

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.billing.BillingCallback
import app.billing.BillingManager
import app.capture.CaptureHolder
import billing.ProductCatalog
import billing2.Order
import billing2.Product
import billing2.Sku
import com.welnedor.android.donate.utility.SubscriptionOfferType
import java.lang.ref.WeakReference

class BillingHelper(activity: FragmentActivity, from: String) {
    private val source: String
    var onPurchasesUpdated: ((List<Product>) -> Unit)? = null
    var onPurchasesRestored: ((List<Order>) -> Unit)? = null
    var onHistoryLoaded: ((List<Order>) -> Unit)? = null
    var onDismissed: (() -> Unit)? = null

    private val billingClient: BillingManager
    /**
     * Cleared and refilled on each product load under the class lock; the same list instance, not
     * a copy, is passed to onPurchasesUpdated, so a listener that keeps it sees later refills.
     */
    val purchases: MutableList<Product> = ArrayList()
    private val skus: List<Sku>
    /**
     * Created on the first lazyHolder read, which happens in purchase or in one of the hide
     * callbacks.
     */
    private val holder = lazy { createHolder() }

    /**
     * Held weakly so this helper does not keep a destroyed activity in memory; every callback
     * drops its work once the referent is gone, destroyed or finishing.
     */
    private val activityRef: WeakReference<FragmentActivity>

    private var info: String = ""


    private fun createHolder(): CaptureHolder {
        return CaptureHolder()
    }

    init {
        this.source = from
        this.activityRef = WeakReference(activity)
        this.billingClient = billing.BillingHelper.billingManager()
        this.skus = ProductCatalog.getSkus()

        // Must stay after the field assignments, because setupBilling reads billingClient, skus
        // and activityRef.
        this.setupBilling()
    }

    val currentActivity: FragmentActivity?
        get() = activityRef.get()

    /** The activity, or null once it is destroyed or finishing. */
    val safeActivity: FragmentActivity?
        get() {
            val activity: FragmentActivity? = currentActivity
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                return activity
            } else {
                return null
            }
        }
    val lazyHolder: CaptureHolder
        get() = holder.value

    /**
     * Returns false when no live activity is available, after only storing info; true means the
     * purchase flow was launched, not that the purchase completed.
     */
    fun purchase(
        sku: String,
        info: String,
        originSku: String?,
        offerType: SubscriptionOfferType
    ): Boolean {
        this.info = info
        Log.d("BillingHelper", "offerType: " + offerType + " purchase: " + sku + " oldSku: " + originSku)

        val activity = safeActivity
        if (activity != null) {
            // Shown before launching so it stays visible until onPurchasesUpdated, onError,
            // onPurchaseCanceled or onDisconnected hides it.
            lazyHolder.show(activity)
            billingClient.launchPurchase(activity, sku, originSku, offerType)
            return true
        } else {
            return false
        }
    }

    private fun setupBilling() {
        billingClient.setCallback(object : BillingCallback {
            public override fun onProductsLoaded(products: List<Product>) {
                val activity: FragmentActivity? = safeActivity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        public override fun run() {
                            Log.e("BillingHelper", products.toTypedArray().contentToString())
                            // The lock is the class object, so it is shared by every BillingHelper
                            // instance, not just this one.
                            synchronized(this@BillingHelper.javaClass, {
                                this@BillingHelper.purchases.clear()
                                this@BillingHelper.purchases.addAll(products)
                                this@BillingHelper.purchases.sortWith(
                                    object : Comparator<Product?> {
                                        public override fun compare(
                                            product: Product?,
                                            product2: Product?
                                        ): Int {
                                            // The `!!` makes a null entry throw here. Example:
                                            // times 0, 5 and 30 sort by keys 24, 5 and 30, giving
                                            // the order 5, 0, 30.
                                            val a1 = product!!.time
                                            val a2 = product2!!.time
                                            // a time of 0 is sorted as 24
                                            val ia1 = if ((a1 == 0)) 24 else a1
                                            val ia2 = if ((a2 == 0)) 24 else a2
                                            return ia1.compareTo(ia2)
                                        }
                                    })

                                this@BillingHelper.onPurchasesUpdated?.invoke(
                                    this@BillingHelper.purchases
                                )
                            })
                        }
                    })
                }
            }

            public override fun onPurchasesUpdated(list: List<Order>) {
                val activity: FragmentActivity? = safeActivity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        public override fun run() {
                            // The holder is hidden for every update, but onPurchasesRestored runs
                            // only for a non-empty list.
                            this@BillingHelper.lazyHolder.hide(activity)

                            synchronized(this@BillingHelper.javaClass, {
                                if (!list.isEmpty()) {
                                    this@BillingHelper.onPurchasesRestored?.invoke(list)
                                }
                            })
                        }
                    })
                }
            }

            public override fun onError(code: Int, message: String) {
                // Runs the interface's default handling before hiding the holder.
                super.onError(code, message)
                val activity: FragmentActivity? = safeActivity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        public override fun run() {
                            this@BillingHelper.lazyHolder.hide(activity)
                        }
                    })
                }
            }

            public override fun onPurchaseCanceled() {
                val activity: FragmentActivity? = safeActivity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        public override fun run() {
                            // The listener runs before the holder is hidden.
                            this@BillingHelper.onDismissed?.invoke()
                            this@BillingHelper.lazyHolder.hide(activity)
                        }
                    })
                }
            }

            public override fun onDisconnected() {
                val activity: FragmentActivity? = safeActivity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        public override fun run() {
                            this@BillingHelper.lazyHolder.hide(activity)
                        }
                    })
                }
            }

            public override fun onOrdersLoaded(orders: List<Order>) {
                val activity: FragmentActivity? = safeActivity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        public override fun run() {
                            synchronized(this@BillingHelper.javaClass, {
                                if (!orders.isEmpty()) {
                                    this@BillingHelper.onHistoryLoaded?.invoke(orders)
                                }
                                // Product details are queried again after every history load, even
                                // an empty one, using the catalog's SKUs fetched anew rather than
                                // the stored skus.
                                this@BillingHelper.billingClient.queryProductDetails(ProductCatalog.getSkus())
                            })
                        }
                    })
                }
            }
        })
        // If the activity is not live at construction, the manager is neither initialized nor
        // observed here.
        val activity: FragmentActivity? = this.safeActivity
        if (activity != null) {
            billingClient.initialize()

            // The observer is bound to the activity lifecycle and fires on each true emission,
            // including the current value when the activity becomes active.
            billingClient.connectionStateLive.observe(
                activity, Observer<Boolean> { connected ->
                    if (connected) {
                        billingClient.queryProductDetails(skus)
                    }
                }
            )
        }
    }

    fun startConnection() {
        Log.d("BillingHelper", "START: " + this.currentActivity)

        var activity: FragmentActivity? = this.safeActivity
        if (activity != null) {
            // Each call registers one more lifecycle-bound observer; a false value triggers
            // initialize, and a later true value then refreshes purchases.
            billingClient.connectionStateLive.observe(activity, Observer<Boolean> { connected ->
                if (connected) {
                    activity.run {
                        billingClient.refreshPurchases()
                    }
                } else {
                    billingClient.initialize()
                }
            })
        }
    }

    companion object
}
