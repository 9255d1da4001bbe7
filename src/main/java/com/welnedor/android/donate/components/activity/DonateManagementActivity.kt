/*
 * Shows the subscription management screen. It lays the app bar below a transparent status bar,
 * fills in the plan period and expiry state from BillingHelper, and lists the privileges in a
 * RecyclerView. The privileges list is built once and used both by the main list and by the cancel
 * dialog. Tapping the cancel control opens showCancelingDialog, whose positive button closes the
 * dialog and then calls openSubscriptionManagement.
 */
package com.welnedor.android.donate.components.activity

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import config.InternalBuild
import java.text.DateFormat
import java.util.Date
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringResources
import app.res.ViewIds
import billing.BillingHelper
import support.SpacingItemDecoration
import app.base.FeatureItem
import app.base.PrivilegeAdapter

class DonateManagementActivity : BaseActivity() {

    /**
     * Lazy so that getString runs only once the activity is attached, not while fields are being
     * initialised; the final toList hands out a read-only copy of the built list.
     */
    val privileges by lazy {
        mutableListOf(
            FeatureItem(
                icon = DrawableIds.ic_donate_management_privilege_remove_advertising,
                iconTint = 0xff007ffe.toInt(),
                label = getString(StringResources.upgrade_pro_no_ad),
                description = getString(StringResources.donate_management_privilege_remove_advertising_description)
            ),
            FeatureItem(
                icon = DrawableIds.ic_donate_management_privilege_change_voice,
                iconTint = 0xff053661.toInt(),
                label = getString(StringResources.real_time_change_voice),
                description = getString(StringResources.donate_management_privilege_change_voice_description)
            ),
            FeatureItem(
                icon = DrawableIds.ic_donate_management_privilege_living,
                iconTint = 0xffc44647.toInt(),
                label = getString(StringResources.live),
                description = getString(StringResources.donate_management_privilege_living_description)
            ),
            FeatureItem(
                icon = DrawableIds.ic_donate_management_privilege_timed_recording,
                iconTint = 0xffd57c40.toInt(),
                label = getString(StringResources.timed_recording),
                description = getString(StringResources.donate_management_privilege_timed_recording_description)
            ),
            FeatureItem(
                icon = DrawableIds.ic_donate_management_privilege_advanced_watermark,
                iconTint = 0xffb17baf.toInt(),
                label = getString(StringResources.upgrade_pro_mark),
                description = getString(StringResources.donate_management_privilege_advanced_watermark_description)
            ),
            FeatureItem(
                icon = DrawableIds.ic_donate_management_privilege_float_window_customize,
                iconTint = 0xffc44647.toInt(),
                label = getString(StringResources.upgrade_pro_custom_float_window),
                description = getString(StringResources.donate_management_privilege_float_window_customize_description)
            ),
            FeatureItem(
                icon = 0,
                iconTint = 0xff804041.toInt(),
                label = getString(StringResources.upgrade_pro_privilege),
                description = getString(StringResources.donate_management_privilege_prioritize_description)
            )
        ).apply {
            // On internal builds an extra entry is inserted at index 1, right after the first
            // entry, giving eight entries instead of seven; the icon-0 entry stays last either
            // way.
            if (InternalBuild.isEnabled()) {
                add(
                    1,
                    FeatureItem(
                        icon = DrawableIds.ic_donate_management_privilege_internal_recording,
                        iconTint = 0xff169395.toInt(),
                        label = getString(StringResources.remote_submix),
                        description = getString(StringResources.donate_management_privilege_internal_recording_description)
                    )
                )
            }
        }.toList()
    }

    /**
     * Its purchases, productDetails and subscriptionInfo are read once in onCreate.
     */
    val billingManager = BillingHelper.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This assignment replaces any earlier flags; the later one ORs in the light status bar
        // flag so both sets are kept.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // status bar height
        (findViewById<View>(ViewIds.app_bar).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Identifier 0 means the platform dimen was not found, so 25dp is converted with the
            // system display metrics instead, e.g. 25dp at density 2.0 gives 50 px.
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            topMargin = if (id > 0) {
                resources.getDimensionPixelSize(id)
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    25f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }

        // navigation.
        findViewById<View>(ViewIds.back).setOnClickListener { finish() }

        // plan info.
        val planPeriod = findViewById<TextView>(ViewIds.plan_period)
        val planExpiredTimeMessage = findViewById<TextView>(ViewIds.plan_expired_time_message)
        // Only the first purchased entry whose sku contains "pro.sub" is used. Without a matching
        // product detail, planPeriod keeps its layout text.
        billingManager.purchases
            .firstOrNull { it.isPurchased && it.sku.contains("pro.sub") }
            ?.let { p ->
                billingManager.productDetails
                    .firstOrNull { it.id == p.sku }
                    ?.also {
                        // Shows the product's time count followed by its localized unit, such as a
                        // count of 1 and the unit's string.
                        planPeriod.text = "${it.timeNumber} ${getString(it.timeUnit.resource)}"
                    }

            }
        billingManager.subscriptionInfo?.let {
            // state 1 shows the expiry date, state 2 the free trial
            when (it.paymentState) {
                1 -> {
                    planExpiredTimeMessage.text =
                        DateFormat.getDateInstance().format(Date(it.expiryTimeMillis))
                }
                2 -> {
                    planExpiredTimeMessage.text = getString(StringResources.in_free_trial)
                }
                else -> {
                    // Any paymentState other than 1 or 2 lands here.
                    planExpiredTimeMessage.text = getString(StringResources.music_loading)
                }
            }
        } ?: run {
            // Without subscription info the message is hidden but keeps its space in the layout,
            // since INVISIBLE is used rather than GONE.
            planExpiredTimeMessage.visibility = View.INVISIBLE
        }

        // privileges.
        (findViewById<RecyclerView>(ViewIds.privileges)).apply {
            // The main list passes false to PrivilegeAdapter and uses 16 spacing; the dialog
            // passes true and uses 8.
            val privilegeAdapter = PrivilegeAdapter(false)
            this.adapter = privilegeAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingItemDecoration(context, 0, 16))

            privilegeAdapter.setItems(privileges)
        }

        // cancel privileges.
        findViewById<View>(ViewIds.canceling).setOnClickListener { _ ->
            showCancelingDialog {
                billingManager.openSubscriptionManagement(this)
            }
        }

    }

    /**
     * Inflates the canceling layout with no parent and lists the privileges in it. Close and
     * negative only dismiss the dialog, while positive dismisses it first and then runs
     * onPositive.
     */
    fun showCancelingDialog(onPositive: () -> Unit) {
        val content = layoutInflater.inflate(LayoutRes.donate_management_canceling, null, false)

        (content.findViewById<RecyclerView>(ViewIds.privileges)).apply {
            val privilegeAdapter = PrivilegeAdapter(true)
            this.adapter = privilegeAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingItemDecoration(context, 0, 8))

            // Entries with icon 0 are left out, which drops the last entry built in privileges.
            privilegeAdapter.setItems(privileges.filter { it.icon != 0 })
        }

        // The dialog is created before the buttons are wired because their listeners capture it to
        // dismiss it.
        val dialog = MaterialAlertDialogBuilder(this).setView(content).create()
        content.apply {
            findViewById<View>(ViewIds.close).setOnClickListener { dialog.dismiss() }
            findViewById<View>(ViewIds.negative).setOnClickListener { dialog.dismiss() }
            findViewById<View>(ViewIds.positive).setOnClickListener {
                dialog.dismiss()
                onPositive()
            }
        }
        // A transparent window background leaves only the inflated content's own background
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Left empty; all view setup happens in onCreate.
     */
    override fun initViews() {
    }

    override fun loadData() {
    }

    override fun getLayoutId() = LayoutRes.activity_donate_management
}
