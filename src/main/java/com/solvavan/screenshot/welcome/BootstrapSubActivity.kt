/*
 * A subscription offer page that loads plans through a BillingHelper, shows their prices, starts
 * purchases and leaves the page, optionally opening HomeActivity. bindManager registers the
 * billing callbacks and connects, and initData builds the banner, loading overlay and click
 * handlers. Once products arrive, onPurchasesUpdated reveals the hidden views and fills the price
 * texts. The switch chooses between two yearly products (planPair) and between the free-trial and
 * base offer types. History and restore callbacks store the first order in purchase, which changes
 * the back, resume and upgrade behaviour. Every exit goes through finishWithHome, which acts only
 * once.
 */
package com.solvavan.screenshot.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.billing2.BillingHelper
import app.list.AppBaseActivity
import app.screenshot.adapter.SubBannerDelegate
import billing.ProductCatalog

import app.support.SharedPrefsUtils
import util.AppUtils
import app.widget.LoadingHelper
import billing2.Order
import billing2.Product
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welnedor.android.donate.components.activity.DonateManagementActivity
import com.welnedor.android.donate.data.TimeUnit
import com.welnedor.android.donate.utility.SubscriptionOfferType
import com.solvavan.screenshot.R
import com.solvavan.screenshot.ui.activity.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.BootstrapSubscriptionBinding

class BootstrapSubActivity : AppBaseActivity<BootstrapSubscriptionBinding>() {

    companion object {
        /**
         * Without an Activity context, NEW_TASK is added, because Android requires it when
         * starting an activity from outside an activity. The "from" extra always gets a fixed
         * prefix, so even an empty from produces a non-empty extra.
         */
        fun createIntent(
            context: Context,
            startHome: Boolean = true,
            from: String = "",
            allowShowBackAd: Boolean = false
        ): Intent {
            return Intent(context, BootstrapSubActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("start_home", startHome)
                putExtra("from", "免费试用订阅页_$from")
                putExtra("allow_show_back_ad", allowShowBackAd)
            }
        }
    }

    override fun createBinding(): BootstrapSubscriptionBinding =
        BootstrapSubscriptionBinding.inflate(layoutInflater)

    /**
     * The helper is lazy because its tag comes from the intent, and an activity's intent is only
     * attached after construction. At field-initialisation time, from would read as "".
     */
    private val managerLazy: BillingHelper by lazy { BillingHelper(this, from) }
    private var loadingHelper: LoadingHelper? = null
    private var dialogFragment: SubscribeDialog? = null
    private var dialog: AlertDialog? = null
    /**
     * This is the first order reported by history or restore. When it is non-null, back leaves
     * directly, resume opens management and a renewing order's sku is sent with new purchases.
     */
    private var purchase: Order? = null
    private var pageIndex = 0
    // Set when a purchase was started from the subscribe button, so a restored purchase closes the page
    private var purchaseInProgress = false
    /**
     * This is a one-shot guard, because several callbacks and buttons can call finishWithHome;
     * only the first call starts home and finishes.
     */
    private var canFinish = true
    /**
     * This is filled only from a deep-link "source" query parameter when the from extra is absent.
     */
    private var source: String = ""
    private val manager: BillingHelper
        get() = managerLazy
    /**
     * The list is rebuilt on every access from manager.purchases, keeping only ids in the
     * catalog's subscription plans and then one id set chosen by the switch. For example, with the
     * switch on it keeps month v20, season v21 and year v21. The result is then ordered by
     * sortIndex.
     */
    private val productList: ArrayList<Product>
        get() {
            val result = arrayListOf<Product>()
            val available = manager.purchases.filter { product -> ProductCatalog.subscriptionPlans().any { it.id == product.id } }.toSet()
            if (binding.switchBtn.isChecked) {
                result.addAll(available.filter { it.id == "pro.sub.month.v20" || it.id == "pro.sub.season.v21" || it.id == "pro.sub.year.v21" })
            } else {
                result.addAll(available.filter { it.id == "pro.sub.month.v20" || it.id == "pro.sub.season.v20" || it.id == "pro.sub.year.v20" })
            }
            return ArrayList(result.sortedWith(ProductComparator()))
        }
    /**
     * The switch picks the yearly plan: on gives the v21 yearly product and off gives the v20 one.
     * The value is null while that product is absent from manager.purchases.
     */
    private val selectedPlan: Product?
        get() = if (binding.switchBtn.isChecked) {
            planPair.first
        } else {
            planPair.second
        }
    private val from: String
        get() = intent?.getStringExtra("from") ?: ""
    private val startHome: Boolean
        get() = intent?.getBooleanExtra("start_home", true) ?: true

    /**
     * This is recomputed on each access, so both values stay null until the manager has loaded the
     * matching products.
     */
    private val planPair: Pair<Product?, Product?>
        get() {
            val first = manager.purchases.find { it.id == "pro.sub.year.v21" }
            val second = manager.purchases.find { it.id == "pro.sub.year.v20" }
            return first to second
        }

    class ProductComparator : Comparator<Product> {
        /**
         * Orders products by ascending sortIndex; for example, indexes 2, 0, 1 sort to 0, 1, 2.
         */
        override fun compare(p0: Product?, p1: Product?): Int {
            return compareValues(p0!!.sortIndex, p1!!.sortIndex)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        bindManager()
        // The welcome flag is stored only when the page will continue to HomeActivity.
        if (startHome) {
            SharedPrefsUtils.putValue(application, "purchasing_shown_on_welcome", true)
        }
    }

    override fun initObservers() {

    }

    override fun loadData() {

    }

    /**
     * An existing order lets the user leave at once. Otherwise, if the v21 yearly product is
     * loaded, a retention dialog is shown, and the page exits only through that dialog's close
     * button. If it is not loaded, the page exits immediately.
     */
    override fun onBackPressed() {
        if (purchase != null) {
            finishWithHome()
            return
        }
        val data = planPair.first
        if (data == null) {
            exitWithHome()
        } else {
            showPurchaseAbandonedDialog(data) {
                exitWithHome()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupBanner()
        postStartAnimation()
        setupLoading()
        bindClickListeners()
        underlinePlanText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because createIntent always prefixes from, it is empty only when the extra is missing,
        // as with a deep link whose URI may carry a source.
        if (from.isEmpty()) {
            val data: Uri? = intent.data
            if (data != null) {
                val source: String? = data.getQueryParameter("source")
                if (source != null) {
                    this.source = source
                }
            }
        }
    }

    private fun exitWithHome() {
        finishWithHome()
    }

    private fun underlinePlanText() {
        binding.allPlansTv.paintFlags =
            binding.allPlansTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun setupIndicator() {
        val indicator = binding.indicatorView
        indicator.run {
            setSliderColor(
                ContextCompat.getColor(
                    this@BootstrapSubActivity,
                    R.color.sub_banner_indicator_normal
                ),
                ContextCompat.getColor(
                    this@BootstrapSubActivity,
                    R.color.sub_banner_indicator_select
                )
            )
            setSliderWidth(AppUtils.dpToPx(6f))
            setSliderHeight(AppUtils.dpToPx(6f))
            setSlideMode(3)
            setIndicatorStyle(0)
            // The page count is read from the banner adapter, so this must run after setupBanner
            // has created the banner, which is why it is called at its end.
            setPageSize(binding.banner.getAdapter().getItemCount())
            notifyDataChanged()
        }
    }

    private fun bindClickListeners() {
        binding.run {
            // The switch only changes the texts; the plan and offer type are read again from the
            // switch when a purchase starts.
            switchBtn.setOnClickListener {
                refreshPriceTexts()
            }
            nextLayout.setOnClickListener {
                // Subscribed users just continue; others start buying the selected yearly plan
                lifecycleScope.launch {
                    val isSub = withContext(Dispatchers.IO) {
                        billing.BillingHelper.isVip()
                    }
                    if (isSub) {
                        finishWithHome()
                    } else {
                        val plan = selectedPlan
                        if (plan != null) {
                            // The sku is sent only for an order that is still renewing; a missing
                            // or lapsed order gives null.
                            val oldSubProductId = purchase?.takeIf { it.isRenewing }?.sku
                            // This marks the purchase as started here, so a later restore closes
                            // the page.
                            purchaseInProgress = true
                            // The offer type follows the switch: on requests the free trial and
                            // off requests the base offer.
                            val offerType = if (binding.switchBtn.isChecked) {
                                SubscriptionOfferType.FREE_TRIAL
                            } else {
                                SubscriptionOfferType.BASE
                            }
                            manager.purchase(plan.id, "订阅_订阅按钮", oldSubProductId, offerType)
                        } else {
                            finishWithHome()
                        }
                    }
                }
            }
            close.setOnClickListener {
                onBackPressed()
            }
            resume.setOnClickListener {
                if (purchase != null) {
                    startActivity(Intent(this@BootstrapSubActivity, DonateManagementActivity::class.java))
                } else {
                    showRetrieveDialog()
                }
            }
            allPlansTv.setOnClickListener {
                // Purchases started from the plan dialog clear the flag, so a restore after them
                // keeps the page open.
                purchaseInProgress = false
                showSubscribeDialog()
            }
        }
    }

    private fun setupLoading() {
        // The overlay is shown immediately, and its retry action reconnects the manager; the
        // billing callbacks complete it.
        loadingHelper = LoadingHelper(
            binding.loadingInclude.root
        ) {
            manager.startConnection()
        }.apply { show() }
    }

    private fun bindManager() {
        manager.apply {
            startConnection()
            // Fired when products arrive: the overlay completes successfully, the plan views
            // appear, and prices are filled now that planPair can find its products.
            onPurchasesUpdated = {
                loadingHelper?.complete(true)
                Log.d("BootstrapSubActivity", "订阅结果： " + it.toTypedArray().contentToString())
                binding.run {
                    actionView.visibility = View.VISIBLE
                    allPlansTv.visibility = View.VISIBLE
                    containerLayout.visibility = View.VISIBLE
                }
                refreshPriceTexts()
            }
            // A dismissed connection completes the overlay as a failure, which leaves its retry
            // available.
            onDismissed = {
                loadingHelper?.complete(false)
            }
            // Only the first history entry is kept, and the resume button is relabelled to
            // retrieve.
            onHistoryLoaded = {
                if (it.isNotEmpty()) {
                    purchase = it[0]
                    binding.resume.text = getString(R.string.donate_retrieve)
                }
            }
            // On a restore, the first order is stored and pushed to an open plan dialog. Any
            // retention dialog is closed, and the subscribed UI is refreshed. The page closes only
            // if the VIP check passes and the purchase came from the subscribe button.
            onPurchasesRestored = { purchaseList ->
                if (purchaseList.isNotEmpty()) {
                    purchase = purchaseList[0]
                    lifecycleScope.launch {
                        val isSub = withContext(Dispatchers.IO) {
                            billing.BillingHelper.isVip()
                        }
                        if (isSub && purchaseInProgress) {
                            finishWithHome()
                        }
                    }
                    dialogFragment?.setPurchase(purchase)
                    dialog?.dismiss()
                    updateSubscribedUi()
                }
            }
        }
    }

    /**
     * Nothing changes unless the user is VIP. INVISIBLE keeps the layout space, and no path in
     * this class shows the views again.
     */
    private fun updateSubscribedUi() {
        lifecycleScope.launch {
            val isSub = withContext(Dispatchers.IO) {
                billing.BillingHelper.isVip()
            }
            if (isSub) {
                binding.run {
                    cancelDescTv.visibility = View.INVISIBLE
                    actionView.visibility = View.INVISIBLE
                    tryoutLayout.visibility = View.INVISIBLE
                    priceDescribe.visibility = View.INVISIBLE
                    allPlansTv.visibility = View.INVISIBLE
                    next.text = getString(R.string.welcome_continue)
                    resume.text = getString(R.string.donate_management)
                }
            }
        }
    }

    /**
     * With the switch on, the text uses the v21 yearly price, and with it off, the v20 yearly
     * price. A product that is not yet loaded is formatted as the text "null".
     */
    private fun refreshPriceTexts() {
        val enabled = binding.switchBtn.isChecked
        if (enabled) {
            binding.run {
                priceDescribe.text = getString(R.string.welcome_abandoned_year_description, planPair.first?.price.toString())
                trialView.text = getString(R.string.free_trial_enabled)
                next.text = getString(R.string.start_your_free_trial)
                actionView.text = getString(R.string.donate_free_trial_description)
            }
        } else {
            binding.run {
                priceDescribe.text = getString(R.string.no_trial_every_year_desc, planPair.second?.price.toString())
                trialView.text = getString(R.string.donate_abandoned_title)
                next.text = getString(R.string.welcome_continue)
                actionView.text = getString(R.string.sub_no_trial_describe_for_user)
            }
        }
    }

    private fun showSubscribeDialog() {
        // The dialog receives the switch state and the current order. Its product list is set
        // after show. The free trial is requested only when the switch is on and the chosen id is
        // in the catalog's free-trial ids; every other choice uses the base offer.
        dialogFragment = SubscribeDialog.newInstance(binding.switchBtn.isChecked, purchase).also {
            it.show(supportFragmentManager, "sub_dialog")
            it.setOnSubscribeListener { product ->
                val oldSubProductId = purchase?.takeIf { item -> item.isRenewing }?.sku
                val offerType = if (binding.switchBtn.isChecked && ProductCatalog.freeTrialProductIds().contains(product.id)) {
                    SubscriptionOfferType.FREE_TRIAL
                } else {
                    SubscriptionOfferType.BASE
                }
                manager.purchase(product.id, "订阅_查看所有方案", oldSubProductId, offerType)
            }
            it.setProducts(productList)
            it.setOnContinueListener {
                updateSubscribedUi()
            }
        }
    }

    private fun setupBanner() {
        binding.run {
            banner
                .registerLifecycleObserver(lifecycle)
                .setAdapter(SubBannerDelegate())
                .setAutoPlay(true)
                .setCanLoop(true)
                .setRevealWidth(0, 0)
                .setPageMargin(AppUtils.dpToPx(20f).toInt())
                .create()
            // The banner items come from the BillingHelper in the billing package, a different
            // class from the imported helper held in manager.
            banner.refreshData(billing.BillingHelper.bannerItems())
            banner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Scroll and selection events are forwarded so the indicator follows the
                    // banner.
                    indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    pageIndex = position
                    indicatorView.onPageSelected(position)
                }

            })
            setupIndicator()
        }
    }

    private fun postStartAnimation() {
        // The animation is posted, so it starts after the view has been attached and laid out.
        binding.animView.post {
            binding.animView.startAnimation()
        }
    }

    private fun showPurchaseAbandonedDialog(product: Product, onAbandon: () -> Unit) {
        val dialogView = layoutInflater.inflate(R.layout.welcome_purchasing_abandoned_v5, null)
        // The description is chosen by the product's billing period; a period other than month,
        // quarter or year leaves it empty.
        dialogView.findViewById<TextView>(R.id.description)!!.text = when (product.timeUnit) {
            TimeUnit.MONTH -> String.format(getString(R.string.welcome_abandoned_month_description), product.price)
            TimeUnit.QUARTER -> String.format(getString(R.string.welcome_abandoned_quarter_description), product.price)
            TimeUnit.YEAR -> String.format(getString(R.string.welcome_abandoned_year_description), product.price)
            else -> ""
        }
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        // The dialog is stored so that a later restore can dismiss it; it is not cancelable, so
        // close and restore are the only ways it goes away.
        this.dialog = dialog
        // Clearing the window background lets the custom layout draw its own frame.
        dialog.window?.decorView?.background = null
        dialogView.findViewById<View>(R.id.close)!!.setOnClickListener {
            dialog.dismiss()
            onAbandon()
        }
        val positive = dialogView.findViewById<View>(R.id.positive)
        // The positive button always requests the free-trial offer for the given product and
        // leaves the dialog open.
        positive?.setOnClickListener {
            val oldSubProductId = purchase?.takeIf { it.isRenewing }?.sku
            manager.purchase(product.id, "订阅_挽留", oldSubProductId, SubscriptionOfferType.FREE_TRIAL)
        }
        dialog.show()
    }

    private fun showRetrieveDialog() {
        // This only tells the user how to retrieve a purchase; OK just dismisses it.
        val builder = MaterialAlertDialogBuilder(this@BootstrapSubActivity)
            .setTitle(R.string.donate_retrieve_title)
            .setMessage(R.string.donate_retrieve_message)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }

    private fun finishWithHome() {
        if (canFinish) {
            if (startHome) {
                // HomeActivity starts only when the intent asked for it; with start_home false,
                // the page just finishes.
                HomeActivity.start(this, 15, false, false)
            }
            finish()
            // Clearing the guard after finish makes repeated calls do nothing.
            canFinish = false
        }
    }

}
