/*
 * Binds guide pages for a banner view. The banner library inflates the layout id returned here for
 * each page and passes every item to bindData, which casts it to GuideData and fills in the title,
 * subtitle and top image.
 */
package app.screenshot.adapter

import app.res.LayoutRes
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.bumptech.glide.Glide
import com.solvavan.screenshot.data.GuideData
import ui.binding.TopImageTitleBinding

class GuideBannerDelegate : BaseBannerAdapter() {
    override fun getLayoutId(viewType: Int): Int {
        return LayoutRes.item_guide_banner_layout
    }

    override fun bindData(holder: BaseViewHolder?, item: Any?, position: Int, total: Int) {
        bindGuide(holder, item as GuideData?, position, total)
    }

    private fun bindGuide(holder: BaseViewHolder?, guideData: GuideData?, position: Int, total: Int) {
        // A null holder or item binds nothing. An item of another type throws at the cast in bindData.
        if (holder == null || guideData == null) return
        val binding = TopImageTitleBinding.bind(holder.itemView)
        binding.title.setText(guideData.title)
        binding.subTitle.setText(guideData.subTitle)
        // Glide loads the image resource asynchronously, tied to the lifecycle of the image view's
        // host.
        Glide.with(binding.topImageView).load(guideData.imgRes).into(binding.topImageView)
    }
}
