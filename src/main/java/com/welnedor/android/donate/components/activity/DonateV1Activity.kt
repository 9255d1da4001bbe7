/*
 * Supplies BaseSupportActivity with the product ids to filter and builds a view for each product
 * it is given. It also shows a feature list with a header in a RecyclerView. onCreate calls
 * setupFeatureList, which fills a fresh HeaderAdapter with the fixed list from getFeatures.
 */
package com.welnedor.android.donate.components.activity

import adapter.HeaderAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnedor.android.donate.data.TimeUnit
import billing2.Product
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringResources
import app.res.ViewIds
import billing.ProductCatalog
import billing2.Feature
import support.SpacingItemDecoration
import app.base.BaseSupportActivity

@Suppress("MemberVisibilityCanBePrivate")
class DonateV1Activity : BaseSupportActivity() {

    override fun getLayoutId() = LayoutRes.activity_donate_v1

    /**
     * A getter, so it is rebuilt on each read: the ids of the one-time and auto-renewable
     * products, followed by otherProductIds, with duplicates kept.
     */
    override val filterIds: List<String> get() = run {
        val products = ProductCatalog.oneTimeProducts() + ProductCatalog.autoRenewableProducts()

        products.map { it.id } + ProductCatalog.otherProductIds()
    }

    /**
     * A getter, so each read builds a new adapter; setupFeatureList reads it once and fills that
     * instance.
     */
    val headerAdapter get() = HeaderAdapter(LayoutRes.layout_donate_header, layoutId = LayoutRes.layout_donate_feature_v1)

    /**
     * Also a getter, so every read returns a new LinearLayoutManager.
     */
    val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(this)

    fun setupFeatureList() {
        findViewById<RecyclerView>(ViewIds.donate_features).apply {
            // Qualified because inside apply the plain name would refer to the RecyclerView's own
            // layoutManager.
            layoutManager = this@DonateV1Activity.layoutManager

            adapter = headerAdapter.apply {
                setItems(getFeatures())
            }

            addItemDecoration(SpacingItemDecoration(this@DonateV1Activity, 8, 8))
        }
    }

    /** What the upgrade brings, listed under the header. */
    fun getFeatures(): List<Feature> = listOf(
        Feature(StringResources.upgrade_pro_no_ad, DrawableIds.ic_donate_feature_remove_ad),
        Feature(StringResources.real_time_change_voice, DrawableIds.ic_donate_feature_voice_transform),
        Feature(StringResources.live, DrawableIds.ic_donate_feature_live),
        Feature(StringResources.timed_recording, DrawableIds.ic_donate_feature_timed_recording),
        Feature(StringResources.upgrade_pro_mark, DrawableIds.ic_donate_feature_advanced_watermark),
        Feature(StringResources.upgrade_pro_custom_float_window, DrawableIds.ic_donate_feature_float_window_customize),
        Feature(StringResources.upgrade_pro_privilege, DrawableIds.ic_donate_feature_privileage)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupFeatureList()
    }

    override fun createProductView(container: ViewGroup, product: Product, referenceProduct: Product?): View {
        return layoutInflater.inflate(LayoutRes.layout_product_v1, container, false).also {
            // Time and unit are set only when positive, so products without them keep the layout's
            // text.
            if (product.timeNumber > 0) {
                it.findViewById<TextView>(ViewIds.donate_product_time).text = product.timeNumber.toString()
            }
            if (product.timeUnit.resource > 0) {
                it.findViewById<TextView>(ViewIds.donate_product_time_unit).text = getString(product.timeUnit.resource)
            }
            it.findViewById<TextView>(ViewIds.donate_product_price).text = product.price
            // A discount is shown only for units other than NONE and MONTH; referenceProduct may
            // be null and is passed on unchanged.
            if (product.timeUnit != TimeUnit.NONE && product.timeUnit != TimeUnit.MONTH) {
                it.findViewById<TextView>(ViewIds.donate_product_price_discount)
                    .text = formatDiscount(product, referenceProduct)
            }
            // INVISIBLE keeps the flag's space, so product views stay aligned whether or not they
            // are the hottest.
            it.findViewById<View>(ViewIds.donate_product_hot_flag).visibility =
                if (product.isHottest) View.VISIBLE else View.INVISIBLE
        }
    }

}
