/*
 * Abstract activity behind a subscription purchase screen: it connects a shared billing manager,
 * loads the user's orders, picks which catalog SKU set to query from the first order, then shows
 * the filtered products through subclass-built views and binds one purchase button to buy, resume
 * or upgrade. Control runs connection state, then refreshPurchases, onOrdersLoaded,
 * refreshSubscriptionState, queryProductDetails, onProductsLoaded, renderProducts,
 * updatePurchaseStatusViews and finally bindPurchaseOption. purchasedOrders, allProducts,
 * displayedProducts, selectedSkus and retryPending are the state those steps share. Leaving the
 * screen passes through a donation check that may open a retention dialog, whose pulsing button
 * pauses the main button's pulse while shown.
 */
package app.base

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.billing.BillingCallback
import app.billing.BillingManager
import billing2.Order
import billing2.Product
import billing2.Sku
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welnedor.android.donate.components.activity.DonateManagementActivity
import com.welnedor.android.donate.data.TimeUnit
import com.welnedor.android.donate.utility.SubscriptionOfferType
import billing.BillingHelper
import billing.ProductCatalog
import app.ui2.BaseActivity
import app.res.IdRes
import app.res.LayoutRes
import app.res.StringResources
import app.res.ViewIds
import kotlin.math.roundToInt

abstract class BaseDonateActivity : BaseActivity(), BillingCallback {

    /**
     * Looked up lazily, so a layout without this id throws on first access, which happens in
     * initViews.
     */
    val toolbar: Toolbar by lazy { findViewById<Toolbar>(ViewIds.toolbar)!! }
    private var productsContainer: ViewGroup? = null
    private var failureView: View? = null
    private var loadingView: View? = null
    /**
     * Set when the connection drops or the user taps retry. It makes refreshSubscriptionState
     * reinitialize billing instead of querying products directly, and is cleared once the restore
     * path reports ready.
     */
    private var retryPending = false
    private var purchaseButton: Button? = null
    private var purchaseStatusView: TextView? = null
    /**
     * Created on first enable and then reused. dialogPulseAnimator below plays the same pulse on
     * the retention dialog's button.
     */
    private var purchasePulseAnimator: ValueAnimator? = null
    private var dialogPulseAnimator: ValueAnimator? = null

    val productList: List<String> = BillingHelper.productList()
    val defaultCount: Int = BillingHelper.defaultCount()
    private val billingManager: BillingManager = BillingHelper.billingManager()
    /**
     * Starts as the manager's cached details and is replaced by the filtered, index-sorted list in
     * onProductsLoaded. Selection is stored on these Product objects through isSelected and
     * isHottest.
     */
    private var displayedProducts: List<Product> = billingManager.productDetails
    private var purchasedOrders: List<Order> = billingManager.purchases
    /**
     * Replaced in onCreate by the "from" extra or the "source" query parameter when present.
     * purchaseSource is overwritten on every purchase call.
     */
    private var entrySource: String = "unknown"
    private var purchaseSource: String = "unknown"
    /**
     * Chooses which catalog set is queried. It stays on the defaults until
     * refreshSubscriptionState has seen an order.
     */
    private var selectedSkus: List<Sku> = ProductCatalog.defaultSkus()
    /**
     * Unfiltered copy of the last product load. It is used to find the product the user already
     * owns and to find the retention product, neither of which has to pass filterIds.
     */
    private var allProducts: MutableList<Product> = mutableListOf()

    /**
     * Only loaded products whose id appears here are shown.
     */
    abstract val filterIds: List<String>

    /**
     * monthProduct is null when no displayed product is monthly. The returned view gets its tag
     * and click listener from renderProducts, so a listener set by the subclass is replaced.
     */
    abstract fun createProductView(
        parent: ViewGroup,
        product: Product,
        monthProduct: Product?
    ): View

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(StringResources.upgrade_pro_gp)
        }
        toolbar.setNavigationOnClickListener { onBackClicked(it) }

        productsContainer = findViewById(ViewIds.donate_products)
        failureView = findViewById(ViewIds.donate_failure)
        loadingView = findViewById(ViewIds.loading)
        val retryView = findViewById<TextView>(ViewIds.failure_retry)!!
        retryView?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        retryView.setOnClickListener { onRetryClicked(it) }
        // The button stays disabled with loading text until bindPurchaseOption runs for a selected
        // product.
        purchaseButton = findViewById<Button>(ViewIds.donate_purchase)!!.apply {
            setText(StringResources.music_loading)
            isEnabled = false
        }
        purchaseStatusView = findViewById<TextView?>(ViewIds.donate_purchase_status_description)?.apply {
            visibility = View.INVISIBLE
        }
        // The callback is set before observing, so results triggered by the first connection state
        // reach this activity.
        billingManager.setCallback(this)
        billingManager.connectionStateLive.observe(this) { isConnected ->
            onDonateStatusChanged(isConnected)
        }
        // Uses the cached product list. It returns without change when no cached product is marked
        // selected.
        updatePurchaseStatusViews()
    }

    private fun onBackClicked(view: View) {
        back()
    }

    /**
     * Defaults to finishing the activity once the donation check lets the user continue.
     */
    fun back(onContinue: () -> Unit = ::finish) {
        runAfterDonationCheck(onContinue)
    }

    /**
     * Shows the loading state again and forces the reinitialize path in refreshSubscriptionState.
     */
    private fun onRetryClicked(view: View) {
        // Switch to loading state / 切换回加载状态
        loadingView?.visibility = View.VISIBLE
        failureView?.visibility = View.GONE
        retryPending = true
        refreshSubscriptionState()
    }

    /**
     * A lost connection marks a retry and reuses the failure UI with code -1. A ready connection
     * asks the manager for current purchases.
     */
    private fun onDonateStatusChanged(ready: Boolean) {
        if (!ready) {
            retryPending = true
            onPurchaseFailed(-1, "")
            return
        }
        Log.i("billing", "donated:${BillingHelper.isDonated()}\norders:${purchasedOrders.joinToString(separator = "\n")}")
        billingManager.refreshPurchases()
    }

    /**
     * SKU selection runs first so the product query matches the order. The menu is invalidated so
     * onPrepareOptionsMenu sees the new orders.
     */
    override fun onOrdersLoaded(orders: List<Order>) {
        purchasedOrders = orders
        refreshSubscriptionState()
        invalidateOptionsMenu()
        updatePurchaseStatusViews()
    }

    /**
     * Only the first order decides. For example, if its sku equals an id in the legacy set, the
     * legacy set is queried. No order, or an unknown sku, falls back to the defaults.
     */
    fun refreshSubscriptionState() {
        val order = purchasedOrders.firstOrNull()
        selectedSkus = when {
            order == null -> ProductCatalog.defaultSkus()
            ProductCatalog.legacySkus().any { sku -> sku.id == order.sku } -> ProductCatalog.legacySkus()
            ProductCatalog.previousSkus().any { sku -> sku.id == order.sku } -> ProductCatalog.previousSkus()
            else -> ProductCatalog.defaultSkus()
        }
        // While a retry is pending, billing is reinitialized and the product query waits for
        // onRestoreStatusChanged to see a ready connection.
        if (retryPending) {
            billingManager.initialize()
            billingManager.connectionStateLive.observe(this) { ready ->
                onRestoreStatusChanged(ready)
            }
        } else {
            billingManager.queryProductDetails(selectedSkus)
        }
    }

    private fun onRestoreStatusChanged(ready: Boolean) {
        if (!ready) return
        retryPending = false

        Log.i("billing", "donated:${BillingHelper.isDonated()}\norders:${purchasedOrders.joinToString(separator = "\n")}")

        billingManager.queryProductDetails(selectedSkus)
    }

    /**
     * Binds the displayed product matching the first order's sku. With no orders or no match, null
     * lets updatePurchaseStatusViews fall back to the selected product.
     */
    override fun onPurchasesUpdated(orders: List<Order>) {
        purchasedOrders = orders
        invalidateOptionsMenu()
        val product = if (orders.isEmpty()) {
            null
        } else {
            displayedProducts.firstOrNull { it.id == orders[0].sku }
        }
        updatePurchaseStatusViews(product)
    }

    fun updatePurchaseStatusViews(product: Product? = null) {
        // An explicit product wins, then the selected one. With neither, nothing is bound.
        val target = product ?: displayedProducts.firstOrNull { it.isSelected } ?: return
        // Posting to the UI thread lets this be called from any thread, because binding touches
        // views.
        runOnUiThread {
            bindPurchaseOption(target)
        }
    }

    override fun onPurchaseCanceled() {
        Toast.makeText(this, StringResources.subs_canceled, Toast.LENGTH_SHORT).show()
    }

    /**
     * The button is hidden only when there are no orders, so existing subscribers keep their
     * status button.
     */
    override fun onPurchaseFailed(responseCode: Int, message: String) {
        loadingView?.visibility = View.GONE
        failureView?.visibility = View.VISIBLE
        if (purchasedOrders.isEmpty()) {
            purchaseButton?.visibility = View.INVISIBLE
        }
    }

    override fun onProductsLoaded(productDetails: List<Product>) {
        loadingView?.visibility = View.GONE
        failureView?.visibility = View.GONE
        purchaseButton?.visibility = View.VISIBLE

        allProducts.clear()
        allProducts.addAll(productDetails)

        // The order on screen comes from each product's index, not from the order the manager
        // returned.
        displayedProducts = allProducts
            .filter { product -> product.id in filterIds }
            .sortedWith(ProductOrderComparator())

        renderProducts()
    }

    /**
     * Rebuilds every child view. Selection on screen starts from isHottest, while the products'
     * isSelected flags are left as they were.
     */
    fun renderProducts() {
        val container = productsContainer ?: return
        container.removeAllViews()
        // The first monthly product is the base price passed to each view, for example for
        // formatDiscount.
        val monthProduct = displayedProducts.firstOrNull { it.timeUnit == TimeUnit.MONTH }
        displayedProducts.forEach { product ->
            val child = createProductView(container, product, monthProduct).apply {
                // The tag maps each view back to its product for the selection sync loops.
                tag = product
                setOnClickListener { onProductSelected(container, product, it) }
            }
            container.addView(child)
        }
        // Sync selection state / 同步已创建子项的选中状态
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            val product = child.tag as? Product ?: continue
            child.isSelected = product.isHottest
        }
        val initSelection = displayedProducts.firstOrNull { it.isHottest }
        // The hottest product is bound explicitly. With none, binding falls back to a product
        // already flagged selected.
        updatePurchaseStatusViews(initSelection)
    }

    /**
     * Marks exactly one product selected by id and mirrors that onto the views. If the rebound
     * button is enabled, it is clicked at once, so a tap on a product starts the purchase flow
     * directly.
     */
    private fun onProductSelected(container: ViewGroup, product: Product, view: View) {
        displayedProducts.forEach { item -> item.isSelected = item.id == product.id }
        for (index in 0 until container.childCount) {
            val child = container.getChildAt(index)
            val item = child.tag as? Product ?: continue
            child.isSelected = item.isSelected
        }
        updatePurchaseStatusViews()
        if (purchaseButton?.isEnabled == true) {
            purchaseButton?.callOnClick()
        }
    }

    /**
     * activeOrderProduct is the first loaded product with a purchased order. The selection is
     * compared with it by timeNumber. Example: active 3 and selected 12 gives 3 < 12, the upgrade
     * branch. Equal values mean thank-you or resume, and a smaller selection disables the button.
     */
    fun bindPurchaseOption(selectedProduct: Product) {
        val activeOrderProduct = allProducts.firstOrNull { product ->
            purchasedOrders.any { order -> order.sku == product.id && order.isPurchased }
        }
        val purchaseOrderProduct = purchasedOrders.firstOrNull()
        when {
            activeOrderProduct == null -> {
                // Captured by the click listener below, so it has to be final before the listener
                // is set.
                var primaryAction = SubscriptionOfferType.BASE
                //true意味着可以购买
                setPurchaseEnabled(true)
                if (selectedProduct.id in ProductCatalog.freeTrialIds()) {
                    purchaseButton?.setText(StringResources.subs_free_trail)
                    primaryAction = SubscriptionOfferType.FREE_TRIAL
                } else {
                    purchaseButton?.text = getString(StringResources.welcome_continue)
                }
                purchaseButton?.setOnClickListener { onPurchaseClicked(it, primaryAction) }

                val skuDetail = BillingHelper.currentSku()
                //说明已经被订阅了
                val directlyResubscriptionOptions =
                    skuDetail != null || purchasedOrders.isNotEmpty()
                // Any current SKU, or any order even if not purchased, overrides the buy setup
                // above. The button becomes a disabled thank-you label.
                if (directlyResubscriptionOptions) {
                    // Returning here also skips the status text set at the end.
                    val button = purchaseButton ?: return

                    setPurchaseEnabled(false)

                    // Shows the support variant when the current SKU is a subscription or any
                    // order sku contains "pro.sub".
                    val showSupport =
                        (skuDetail != null && skuDetail.isSubscription) || purchasedOrders.map { it.sku }
                            .any { it.contains("pro.sub") }
                    button.setText(if (showSupport) StringResources.thank_support_gp else StringResources.thank_support)
                    purchaseStatusView?.apply {
                        visibility = if (showSupport) {
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }

                    }
                }
            }

            selectedProduct.timeNumber == activeOrderProduct.timeNumber -> {
                // Only the first order's renewal flag decides between the thank-you label and
                // offering resume.
                if (purchaseOrderProduct != null && purchaseOrderProduct.isRenewing) {
                    setPurchaseEnabled(false)
                    purchaseButton?.setText(StringResources.thank_support_gp)
                } else {
                    setPurchaseEnabled(true)
                    purchaseButton?.apply {
                        setText(StringResources.subs_resume)
                        setOnClickListener { onResumeClicked(it) }
                    }
                }
            }

            activeOrderProduct.timeNumber < selectedProduct.timeNumber -> {
                setPurchaseEnabled(true)
                purchaseButton?.apply {
                    setText(StringResources.upgrade)
                    setOnClickListener { onUpgradeClicked(it) }
                }
            }

            else -> {
                setPurchaseEnabled(false)
                purchaseButton?.setText(StringResources.thank_support_gp)
            }
        }

        // Runs after every branch that does not return early, so the status view ends up visible
        // with one of two texts, replacing the visibility chosen above.
        if (selectedProduct.id in ProductCatalog.freeTrialIds()) {
            purchaseStatusView?.setText(StringResources.donate_free_trial_description)
            purchaseStatusView?.visibility = View.VISIBLE
        } else {
            purchaseStatusView?.setText(StringResources.sub_no_trial_describe_for_user)
            purchaseStatusView?.visibility = View.VISIBLE
        }
    }

    /**
     * force lets purchase relaunch even when the selected id equals the current subscription, and
     * lets it reuse the order's own sku.
     */
    private fun onResumeClicked(view: View) {
        val offerType = SubscriptionOfferType.BASE
        purchase(offerType = offerType, which = "订阅_订阅按钮", force = true)
    }

    private fun onUpgradeClicked(view: View) {
        val offerType = SubscriptionOfferType.BASE;
        purchase(offerType = offerType, which = "订阅_订阅按钮")
    }


    /**
     * The enabled state is always applied. Style 2 skips the pulse entirely.
     */
    fun setPurchaseEnabled(enabled: Boolean) {
        purchaseButton?.isEnabled = enabled
        if (BillingHelper.uiStyle() == 2) {
            return
        }
        if (enabled) {
            if (purchasePulseAnimator == null) {
                // The value goes 0 to 0.2 to 0 over 1600 ms, so the width peaks at 1 + 0.2 × 0.5 =
                // 1.1 and the height at 1.2.
                purchasePulseAnimator = ValueAnimator.ofFloat(0f, 0.2f, 0f).apply {
                    repeatCount = ValueAnimator.INFINITE
                    duration = 1600L
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        val scale = 1 + value * 0.5f
                        purchaseButton?.scaleX = scale
                        purchaseButton?.scaleY = 1 + value
                    }
                }
            }
            // Starts the pulse only once and resumes it if a dialog paused it.
            if (!purchasePulseAnimator!!.isStarted) {
                purchasePulseAnimator!!.start()
            } else if (purchasePulseAnimator!!.isPaused) {
                purchasePulseAnimator!!.resume()
            }
        } else {
            // end() jumps to the final value 0, leaving both scales at 1.
            purchasePulseAnimator?.end()
        }
    }

    private fun onPurchaseClicked(view: View, offerType: SubscriptionOfferType) {
        purchase(offerType = offerType, which = "订阅_订阅按钮")
    }

    /**
     * Resolves the product as the argument, then the selected one, then the hottest. It buys only
     * when the target SKU differs from the currently subscribed product or force is set, and
     * passes the subscribed id as oldSku.
     */
    fun purchase(
        which: String,
        product: Product? = null,
        force: Boolean = false,
        offerType: SubscriptionOfferType,
    ) {
        purchaseSource = which
        val selectedProduct = product ?: displayedProducts.firstOrNull { it.isSelected }
        ?: displayedProducts.firstOrNull { it.isHottest }
        //已经订阅的品类是否存在
        val recommendSkuDetail = purchasedOrders.firstOrNull()
        val recommendProductDetail =
            ProductCatalog.allSkus().firstOrNull { it.id == recommendSkuDetail?.sku }
        val recommendTimeUnit = recommendProductDetail?.timeUnit
        // Example: with force, a first order whose catalog SKU is monthly and a monthly selection,
        // the order's sku is bought again rather than the selected id.
        val selectedSkuId = when {
            //重新订阅并且品类一样和订阅品类—样
            force
                    && recommendSkuDetail != null
                    && recommendTimeUnit != null
                    && selectedProduct != null
                    && recommendTimeUnit == selectedProduct.timeUnit
            -> recommendSkuDetail.sku

            selectedProduct != null -> selectedProduct.id ?: ""
            else -> ""
        }

        // Matches any order, purchased or not, to decide what counts as the current subscription.
        val subscribed = allProducts.firstOrNull { product ->
            purchasedOrders.any { order -> order.sku == product.id }
        }
        // No resolvable product leaves nothing to buy.
        if (selectedSkuId.isEmpty()) return
        if (force || subscribed?.id != selectedSkuId) {
            billingManager.launchPurchase(
                activity = this,
                sku = selectedSkuId,
                oldSku = subscribed?.id,
                offerType = offerType,
            )
        }
    }


    /**
     * The retention flow is offered only to users who have not donated and only once products are
     * on screen. Otherwise the continuation runs at once.
     */
    fun runAfterDonationCheck(onContinue: () -> Unit) {
        if (!BillingHelper.isDonated() && displayedProducts.isNotEmpty()) showAbandonedFlow(onContinue) else onContinue.invoke()
    }

    /**
     * Example: a month base of 10,000,000 micros and a product with timeNumber 12 costing
     * 60,000,000 give a ratio of 60/120 = 0.5, formatted as 50. No monthly base gives "".
     */
    fun formatDiscount(product: Product, monthProduct: Product?): String {
        val base = monthProduct ?: return ""
        val ratio =
            product.priceMicros.toDouble() / (base.priceMicros * product.timeNumber).toDouble()
        val low = 1 - ratio
        val format = getString(StringResources.subs_discount_description)
        return format.format((low * 100).roundToInt())
    }

    protected class ProductOrderComparator : Comparator<Product> {
        override fun compare(o1: Product, o2: Product): Int {
            return compareValues(o1.index, o2.index)
        }
    }

    /**
     * The only button just dismisses the dialog.
     */
    fun showRetrieveDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(StringResources.donate_retrieve_title)
            .setMessage(StringResources.donate_retrieve_message)
            .setPositiveButton(StringResources.ok) { di, _ -> onRetrieveConfirmed(di) }
            .show()
    }

    private fun onRetrieveConfirmed(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Both branches end in showAbandonedPurchaseDialogV5, because the other entry point delegates
     * to it.
     */
    fun showAbandonedFlow(onContinue: () -> Unit) {
        val useV5Dialog = if (BillingHelper.uiStyle() == 2) {
            true
        } else {
            false
        }
        if (useV5Dialog) {
            showAbandonedPurchaseDialogV5(onContinue)
        } else {
            showAbandonedPurchaseDialog(onContinue)
        }
    }

    fun showAbandonedPurchaseDialog(onContinue: () -> Unit) {
        showAbandonedPurchaseDialogV5(onContinue)
    }

    fun showAbandonedPurchaseDialogV5(onContinue: () -> Unit) {

        // True when any selected SKU id is in the default catalog set. In that case the literal
        // yearly id below is tried first.
        val hasTaskForYear = selectedSkus.any { it.id in ProductCatalog.defaultSkus().map { item -> item.id } }

        val product =
            (if (hasTaskForYear) allProducts.firstOrNull { it.id == "pro.sub.year.v21" } else null)
                ?: displayedProducts.firstOrNull { it.isSelected }
                ?: displayedProducts.firstOrNull { it.isHottest }

        // With no product to offer, the activity finishes without calling onContinue.
        if (product == null) {
            finish()
            return
        }

        val detail = product

        val dialogView = layoutInflater.inflate(LayoutRes.welcome_purchasing_abandoned_v5, null)
        val descriptionView = dialogView.findViewById<TextView>(ViewIds.description)!!.apply {
            // Text is filled only for free-trial ids with a year, quarter or month unit. Every
            // other case leaves it empty.
            text = when (detail.id) {
                in ProductCatalog.freeTrialIds() -> when (detail.timeUnit) {
                    TimeUnit.YEAR -> getString(StringResources.welcome_abandoned_year_description).format(
                        detail.price
                    )

                    TimeUnit.QUARTER -> getString(StringResources.welcome_abandoned_quarter_description).format(
                        detail.price
                    )

                    TimeUnit.MONTH -> getString(StringResources.welcome_abandoned_month_description).format(
                        detail.price
                    )

                    else -> ""
                }

                else -> ""
            }
        }
        // Not cancelable, so the close button is the way out. Retain starts a purchase without
        // dismissing the dialog.
        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create()
        // Removing the window background lets only the inflated layout show.
        dialog.window?.decorView?.background = null

        dialogView.findViewById<View>(ViewIds.close)!!.setOnClickListener {
            onCloseDialog(dialog, onContinue, it)
        }
        val retainButton = dialogView.findViewById<View>(ViewIds.positive)?.apply {
            setOnClickListener { onRetainClicked(product, it) }
        }

        // The show and dismiss hooks hand the pulse between the dialog button and the main button.
        dialog.setOnShowListener { di -> onDialogShown( retainButton, di) }
        dialog.setOnDismissListener { this.onDialogDismissed(it) }
        dialog.show()
    }

    /**
     * The retention offer always asks for the free-trial offer on the chosen product.
     */
    private fun onRetainClicked(product: Product, it: View) {
        val offerType = SubscriptionOfferType.FREE_TRIAL
        purchase(which = "订阅_挽留", product = product, offerType = offerType)
    }

    /**
     * Dismisses first, so the dismiss listener restores the main pulse before the continuation
     * runs.
     */
    private fun onCloseDialog(
        dialog: AlertDialog,
        onContinue: () -> Unit,
        it: View,
    ) {
        dialog.dismiss()
        onContinue.invoke()
    }

    private fun onDialogDismissed(it: DialogInterface) {
        dialogPulseAnimator?.end()
        // Resume main button pulse / 主按钮脉动恢复
        val animator = purchasePulseAnimator
        if (animator?.isPaused == true) {
            animator.resume()
        }
    }

    /**
     * Built once, with the same 0 to 0.2 to 0 pulse as the main button, and the running main pulse
     * is paused while the dialog is up.
     */
    private fun onDialogShown(retainButton: View?, it: DialogInterface) {
        if (dialogPulseAnimator == null) {
            dialogPulseAnimator = ValueAnimator.ofFloat(0f, 0.2f, 0f).apply {
                repeatCount = ValueAnimator.INFINITE
                duration = 1600L
                addUpdateListener {
                    applyPulseScale(retainButton, it)
                }
            }
        }
        dialogPulseAnimator?.start()
        // Pause purchase button pulse during dialog / 弹窗期间暂停主按钮脉动
        val animator = purchasePulseAnimator
        if (animator?.isRunning == true) {
            animator.pause()
        }
    }

    /**
     * Same math as the main pulse: the width grows at half the height's rate, peaking at 1.1 ×
     * 1.2.
     */
    private fun applyPulseScale(
        retainButton: View?,
        it: ValueAnimator,
    ) {
        val value = it.animatedValue as Float
        val scale = 1 + value * 0.5f
        retainButton?.scaleX = scale
        retainButton?.scaleY = 1 + value
    }

    override fun initData() {}

    /**
     * The "from" extra takes priority over the data URI's "source" parameter. Without either, the
     * source stays "unknown".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val from = intent.getStringExtra("from")
        if (from != null) {
            entrySource = from
        } else {
            intent.data?.let { uri ->
                uri.getQueryParameter("source")?.let { entrySource = it }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(IdRes.menu_donate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * No orders shows retrieve only. A purchased "pro.sub" order shows management only. Any other
     * orders hide both.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val retrieveItem = menu.findItem(ViewIds.donate_retrieve)
        val managementItem = menu.findItem(ViewIds.donate_management)
        when {
            purchasedOrders.isEmpty() -> {
                managementItem.isVisible = false
                retrieveItem.isVisible = true
            }
            purchasedOrders.any { it.isPurchased && it.sku.contains("pro.sub") } -> {
                managementItem.isVisible = true
                retrieveItem.isVisible = false
            }
            else -> {
                managementItem.isVisible = false
                retrieveItem.isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.donate_retrieve -> {
                showRetrieveDialog()
                return true
            }

            ViewIds.donate_management -> {
                startActivity(Intent(this, DonateManagementActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back navigation goes through the donation check, and the system back runs only as its
     * continuation.
     */
    override fun onBackPressed() {
        runAfterDonationCheck(::callSuperOnBackPressed)
    }

    private fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * Only the main pulse is ended here. The dialog pulse ends when its dialog is dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        purchasePulseAnimator?.end()
    }
}
