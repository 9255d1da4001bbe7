package app.screenshot.adapter

import app.res.LayoutRes
import a5.d_2
import a5.e_2
import com.bumptech.glide.Glide
import com.solvavan.screenshot.data.GuideData
import ui.binding.TopImageTitleBinding

/**
 * Binds a GuideData item into the guide banner layout: title, subtitle and an image loaded with
 * Glide.
 */
class GuideBannerDelegate : d_2() {
    override fun h(viewType: Int): Int {
        return LayoutRes.item_guide_banner_layout
    }

    override fun e(holder: e_2?, item: Any?, position: Int, total: Int) {
        bindGuide(holder, item as GuideData?, position, total)
    }

    private fun bindGuide(holder: e_2?, guideData: GuideData?, position: Int, total: Int) {
        // A null holder or item binds nothing. An item of another type throws at the cast in e.
        if (holder == null || guideData == null) return
        val binding = TopImageTitleBinding.bind(holder.itemView)
        binding.title.setText(guideData.title)
        binding.subTitle.setText(guideData.subTitle)
        Glide.with(binding.topImageView).load(guideData.getImgRes()).into(binding.topImageView)
    }
}
