/*
 * Shows a house promotion card for a PromoItem and slides it off to the left once a mediated
 * native ad is shown in its slot. bindNativeAd resolves the item's icon, name and description keys
 * to resources by name. It styles the card either for the "upgradePro" item or for an app, and
 * routes both the button and the card background to the upgrade flow or the app market. loadAd
 * registers a shown-callback for the placement id before asking the SDK to show the ad, and that
 * callback runs slideOutBanner.
 */
package com.solvavan.screenshot.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.rom.RomBase
import app.res.ColorRes
import app.res.StringResources
import ads.promo.PromoItem
import com.welnedor.mediation.sdk.distribution.DefaultAdListener
import com.welnedor.mediation.sdk.distribution.MediationLog
import androidx.core.content.ContextCompat
import ui.binding.NativeBannerViewBinding
import billing.BillingHelper

class NativeBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    var binding: NativeBannerViewBinding

    init {
        // Passing this as parent with attach true makes the inflated views children of this
        // ConstraintLayout.
        binding = NativeBannerViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bindNativeAd(nativeAd: PromoItem) {
        // getIdentifier looks up a resource by name and type in this app's package and returns 0
        // when none matches.
        binding.nativeIcon.setImageResource(
            context.resources.getIdentifier(nativeAd.iconKey(), "drawable", context.packageName)
        )
        binding.nativeDes.setText(context.resources.getIdentifier(nativeAd.descriptionKey(), "string", context.packageName))
        binding.nativeName.setText(context.resources.getIdentifier(nativeAd.nameKey(), "string", context.packageName))

        // The "upgradePro" package name marks the in-app upgrade item: the ad mark is hidden and
        // only the button label changes, so the layout's default colours stay.
        if (nativeAd.packageName() == "upgradePro") {
            binding.adMark.visibility = View.GONE
            binding.nativeDownload.setText(context.getString(StringResources.upgrade_text))
        } else {
            // Any other item is an app promotion, shown with the ad mark, a white card, dark text
            // and a blue install button.
            binding.adMark.visibility = View.VISIBLE
            binding.nativeName.setTextColor(ContextCompat.getColor(context, ColorRes.black))
            binding.nativeDes.setTextColor(ContextCompat.getColor(context, ColorRes.color_33333))
            binding.nativeBg.setBackgroundColor(ContextCompat.getColor(context, ColorRes.white))

            binding.nativeDownload.setText(context.getString(StringResources.install))
            binding.nativeDownload.setTextColor(ContextCompat.getColor(context, ColorRes.white))
            binding.nativeDownload.setBackgroundColor(Color.parseColor("#00affe"))
        }

        // Both lambdas capture this nativeAd, so a later bindNativeAd call replaces them with
        // listeners for the new item.
        binding.nativeDownload.setOnClickListener { onInstallClick(nativeAd, this, it) }
        binding.nativeBg.setOnClickListener { onBackgroundClick(nativeAd, this, it) }
    }

    /**
     * Uses the same package check as bindNativeAd: the upgrade item opens the billing flow with a
     * fixed source label, and others open the market page for their package with the home-banner
     * tag.
     */
    private fun onInstallClick(nativeAd: PromoItem, view: NativeBannerView, it: View) {
        if (nativeAd.packageName() == "upgradePro") {
            BillingHelper.launchUpgrade(view.context, "首页轮播广告兜底")
        } else {
            RomBase.getInstance().openMarket(view.context, nativeAd.packageName(), null, "sr_home_native_banner")
        }
    }

    /**
     * A click on the background does exactly what onInstallClick does.
     */
    private fun onBackgroundClick(nativeAd: PromoItem, view: NativeBannerView, it: View) {
        if (nativeAd.packageName() == "upgradePro") {
            BillingHelper.launchUpgrade(view.context, "首页轮播广告兜底")
        } else {
            RomBase.getInstance().openMarket(view.context, nativeAd.packageName(), null, "sr_home_native_banner")
        }
    }

    fun slideOutBanner() {
        val banner = binding.nativeBannerGroup
        // With one value the animation runs from the current translationX to minus the width, e.g.
        // a 360 px group ends 360 px left of its place.
        val animator = ObjectAnimator.ofFloat(banner, "translationX", -banner.width.toFloat())
        animator.duration = 1000
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Hiding only at the end keeps the slide visible, and GONE then frees the group's
                // space.
                binding.nativeBannerGroup.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    fun loadAd(pid: String, activity: Activity) {
        // The listener is registered before showAd, so showing the mediated ad also slides the
        // house banner away.
        MediationLog.setCallback(pid, object : DefaultAdListener() {
            override fun onAdShown() {
                slideOutBanner()
            }
        })
        // The house banner stays in place until the SDK reports this ad as shown.
        MediationLog.showAd(pid, activity, binding.onlineNativeAd)

    }
}
