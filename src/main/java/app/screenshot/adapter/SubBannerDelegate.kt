/*
 * Binds subscription feature pages for a banner view. The library inflates the layout id returned
 * here for each page and passes every item to bindData, which casts it to Feature and shows its
 * name and icon.
 */
package app.screenshot.adapter

import app.res.LayoutRes
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import billing2.Feature
import com.bumptech.glide.Glide
import ui.binding.ContentImageBinding

class SubBannerDelegate : BaseBannerAdapter() {
    override fun getLayoutId(viewType: Int): Int {
        return LayoutRes.item_bootstrap_sub_banner_layout
    }

    override fun bindData(holder: BaseViewHolder?, item: Any?, position: Int, total: Int) {
        bindSubBanner(holder, item as Feature?, position, total)
    }

    private fun bindSubBanner(holder: BaseViewHolder?, feature: Feature?, position: Int, total: Int) {
        // A null holder or item binds nothing. An item of another type throws at the cast in bindData.
        if (holder == null || feature == null) return
        val binding = ContentImageBinding.bind(holder.itemView)
        binding.content.setText(feature.name)
        // Glide loads the icon asynchronously into this page's image view.
        Glide.with(binding.imageView).load(feature.icon).into(binding.imageView)
    }
}
