/*
 * Subscription screen built on BaseSupportActivity: it supplies the layout and the product IDs to
 * load, and it overrides createProductView to build one card per product. onCreate sets the status
 * bar colour before the base setup runs. It then starts the auto-playing banner and the promo
 * animation, and sets the toolbar close icon.
 */
package com.welnedor.android.donate.components.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.screenshot.adapter.SubBannerDelegate
import app.base.BaseSupportActivity
import billing.BillingHelper
import billing.ProductCatalog
import app.res.ColorRes
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.ViewIds
import util.AppUtils
import billing2.Product
import com.welnedor.android.donate.data.TimeUnit
import com.solvavan.screenshot.ui.view.ProAnimView
import com.zhpan.bannerview.BannerViewPager

class DonateV2Activity : BaseSupportActivity() {

    override fun getLayoutId(): Int {
        return LayoutRes.activity_donate_v5
    }

    /**
     * Recomputed on every read as the IDs of the primary and secondary products plus the catalog's
     * extra IDs.
     */
    override val filterIds: List<String>
        get() = (ProductCatalog.primaryProducts() + ProductCatalog.secondaryProducts())
                .map { it.id } + ProductCatalog.extraProductIds()

    /**
     * Lazy, so findViewById runs on first use, which comes after super.onCreate.
     */
    private val bannerViewPager: BannerViewPager<*> by lazy {
        findViewById(ViewIds.bannerViewPager)
    }

    private fun startAnimView() {
        findViewById<ProAnimView>(ViewIds.animView).apply {
            startAnimation()
        }
    }

    private fun initBannerView() {
        val adapter = SubBannerDelegate()
        // The banner is bound to the activity lifecycle, and configuration must end with create()
        // before refreshData supplies the pages.
        bannerViewPager
                .setLifecycleRegistry(lifecycle)
                .setAdapter(adapter)
                .setAutoPlay(true)
                .setCanLoop(true)
                .setRevealWidth(0, 0)
                .setPageMargin(AppUtils.dpToPx(20f).toInt())
                .create()
        bannerViewPager.refreshData(BillingHelper.bannerItems())
    }

    private fun setupCloseIcon() {
        // Tints the close drawable black. If the drawable cannot be loaded, only the empty title
        // is applied.
        ContextCompat.getDrawable(this, DrawableIds.ic_donate_title_close)?.apply {
            setColorFilter(ContextCompat.getColor(this@DonateV2Activity, ColorRes.black),
                PorterDuff.Mode.SRC_ATOP
            )
            if (supportActionBar != null) {
                supportActionBar?.setHomeAsUpIndicator(this)
            }
        }
        supportActionBar?.setTitle("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // From API 35, statusBarColor is deprecated and has no effect under enforced edge-to-edge,
        // so it is set only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.statusBarColor = Color.WHITE
        }
        super.onCreate(savedInstanceState)
        initBannerView()
        startAnimView()
        setupCloseIcon()
    }

    override fun createProductView(
        container: ViewGroup,
        product: Product,
        baseProduct: Product?
    ): View {
        val root = layoutInflater.inflate(LayoutRes.layout_product_v5, container, false)
        // A zero or negative count leaves the layout's default text in place.
        if (product.timeNumber > 0) {
            root.findViewById<TextView>(ViewIds.donate_product_time).text = product.timeNumber.toString()
        }
        if (product.timeUnit.resource > 0) {
            root.findViewById<TextView>(ViewIds.donate_product_time_unit).text = getString(product.timeUnit.resource)
        }
        root.findViewById<TextView>(ViewIds.donate_product_price).text = product.price
        // Discount text is filled only for units other than NONE and MONTH, and it is computed
        // against baseProduct.
        if (product.timeUnit != TimeUnit.NONE && product.timeUnit != TimeUnit.MONTH) {
            root.findViewById<TextView>(ViewIds.donate_product_price_discount).text = formatDiscount(product, baseProduct)
        }
        // INVISIBLE keeps the flag's space reserved on every card.
        root.findViewById<View>(ViewIds.donate_product_hot_flag).visibility = if (product.isHottest) View.VISIBLE else View.INVISIBLE
        return root
    }

}
