/*
 * Runs the first-launch guide: a non-looping, manually paged banner of guide items with an
 * indicator kept in sync, and a next button that moves one page at a time. Past the last page it
 * opens the home screen for pro users or the subscription bootstrap screen otherwise. It passes
 * this launch's data and action along, finishes, and writes the guide flags to shared preferences.
 * Back presses are ignored, so the next button is the only way forward.
 */
package com.solvavan.screenshot.welcome

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.guide.viewmodel.GuideViewModel
import app.list.AppBaseActivity
import app.res.ColorRes
import app.screenshot.adapter.GuideBannerDelegate
import app.support.SharedPrefsUtils
import com.solvavan.screenshot.ui.activity.HomeActivity
import androidx.core.content.ContextCompat
import util.AppUtils
import ui.binding.GuideWelcomeBinding
import billing.BillingHelper

class GuideWelcomeActivity : AppBaseActivity<GuideWelcomeBinding>() {
    val viewModel by viewModels<GuideViewModel>()
    private var currentPage = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置状态栏颜色为透明
        window.apply {
            // The layout flags let content draw behind the status bar, and the following lines
            // clear the light-status-bar bit so the bar's icons are drawn light.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            val originSystemUiVisibility = decorView.systemUiVisibility
            decorView.systemUiVisibility =
                originSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupViewPager()
    }

    private fun setupIndicator() {
        binding.indicatorView.run {
            setSliderColor(
                ContextCompat.getColor(this@GuideWelcomeActivity, ColorRes.guide_banner_indicator_normal),
                ContextCompat.getColor(this@GuideWelcomeActivity, ColorRes.guide_banner_indicator_select)
            )
            setSliderWidth(AppUtils.dpToPx(8f), AppUtils.dpToPx(21f))
            setSliderHeight(AppUtils.dpToPx(8f))
            setSlideMode(4)
            setIndicatorStyle(4)
            // Reads the adapter's item count, so this must run after the banner is created and
            // refreshed with the guide items, as setupViewPager does.
            setPageSize(binding.banner.adapter.itemCount)
            notifyDataChanged()
        }
    }

    private fun setupViewPager() {
        binding.banner.registerLifecycleObserver(lifecycle)
            .setAdapter(GuideBannerDelegate())
            .setAutoPlay(false)
            .setCanLoop(false)
            .setRevealWidth(0, 0)
            .setPageMargin(AppUtils.dpToPx(20f).toInt())
            .setIndicatorView(binding.indicatorView)
            .create()
        val items = viewModel.loadGuides(this)
        binding.banner.refreshData(items)
        // The indicator gets scroll and selection events by hand, and onPageSelected keeps
        // currentPage in step with swipes so the button continues from the visible page.
        binding.banner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                binding.indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
                binding.indicatorView.onPageSelected(position)
            }
        })
        binding.next.setOnClickListener {
            // Incremented before the check: with 3 items on page 2 it becomes 3, which fails < 3
            // and ends the guide, while on page 0 it becomes 1 and the banner scrolls there.
            currentPage++
            if (currentPage < items.size) {
                binding.banner.setCurrentItem(currentPage, true)
            } else {
                val intent = if(BillingHelper.isPro()) Intent(this, HomeActivity::class.java) else BootstrapSubActivity.createIntent(this, true, "guide_welcome")
                // With both flags set, this intent's data and action overwrite the new intent's
                // whenever they are non-null.
                intent.fillIn(getIntent(), Intent.FILL_IN_DATA or Intent.FILL_IN_ACTION)
                startActivity(intent)
                finish()

                // finish() only schedules the activity's end, so these writes still run:
                // show_guide becomes false and show_fw_guide true.
                SharedPrefsUtils.putValue(application, "show_guide", false)
                SharedPrefsUtils.putValue(application, "show_fw_guide", true)
            }
        }
        setupIndicator()
    }

    override fun createBinding(): GuideWelcomeBinding = GuideWelcomeBinding.inflate(layoutInflater)

    override fun initListeners() {

    }

    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun onInitFinished() {

    }
}
