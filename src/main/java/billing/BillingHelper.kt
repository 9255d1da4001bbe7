package billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.res.DrawableIds
import app.res.StringResources
import billing2.Feature
import billing2.Sku
import com.welnedor.android.donate.components.activity.DonateV1Activity
import com.welnedor.android.donate.components.activity.DonateV2Activity
import app.billing.BillingManager as AppBillingManager

/**
 * The one billing facade. It holds the single billing manager and the licence state that the
 * manager saves after it has checked the store's purchases. Until a purchase has been acknowledged
 * the user is not pro; nothing else sets the state.
 */
object BillingHelper {
    private var manager: AppBillingManager? = null
    private var useV2 = false

    @Volatile
    private var subscribed = false

    @Volatile
    private var stateTime = -1L

    /** Extra products whose purchase also counts, beside the catalog. */
    @JvmStatic
    var extraSkus: List<Sku>? = null

    /** Called once by the application: the state starts unpaid until the store has answered. */
    @JvmStatic
    fun init(application: Application, useV2: Boolean) {
        this.useV2 = useV2
        saveState(false, -1L)
        val created = AppBillingManager(
            application, application.getSharedPreferences("billing", Context.MODE_PRIVATE)
        )
        manager = created
        created.initialize()
    }

    @JvmStatic
    fun getInstance(): AppBillingManager =
        manager ?: throw IllegalStateException("BillingHelper.init was not called")

    @JvmStatic
    fun billingManager(): AppBillingManager = getInstance()

    /** Called by the billing manager with what the store reported. */
    @JvmStatic
    fun saveState(isSubscribed: Boolean, time: Long) {
        subscribed = isSubscribed
        stateTime = time
    }

    /** Pro only while the store's answer named a plan and one of the orders has been acknowledged. */
    @JvmStatic
    fun isPro(): Boolean {
        val orders = manager?.purchases ?: return false
        return subscribed && synchronized(orders) { orders.any { it.isAcknowledged } }
    }

    @JvmStatic
    fun isVip(): Boolean = isPro()

    @JvmStatic
    fun isPremium(): Boolean = isPro()

    @JvmStatic
    fun isProUser(): Boolean = isPro()

    @JvmStatic
    fun isPurchased(): Boolean = isPro()

    @JvmStatic
    fun isUnlocked(): Boolean = isPro()

    @JvmStatic
    fun isDonated(): Boolean = isPro()

    /** The licence flag, read off the main thread by the guide. */
    @JvmStatic
    fun checkFlag(): Boolean = isPro()

    /** 2 selects the second offer screen. */
    @JvmStatic
    fun uiStyle(): Int = if (useV2) 2 else 1

    @JvmStatic
    fun defaultCount(): Int = ProductCatalog.defaultSkus().size

    @JvmStatic
    fun productList(): List<String> = ProductCatalog.defaultSkus().map { it.id }

    /** The catalog plan the user owns, or null. */
    @JvmStatic
    fun currentSku(): Sku? {
        val orders = manager?.purchases ?: return null
        return (ProductCatalog.allSkus() + extraSkus.orEmpty()).firstOrNull { sku ->
            orders.any { it.sku == sku.id && it.isPurchased }
        }
    }

    /** The pictures the second offer screen pages through. */
    @JvmStatic
    fun bannerItems(): List<Feature> = listOf(
        Feature(StringResources.upgrade_pro_no_ad, DrawableIds.ic_donate_feature_remove_advertising_v5),
        Feature(StringResources.real_time_change_voice, DrawableIds.ic_donate_feature_voice_transform_v5),
        Feature(StringResources.live, DrawableIds.ic_donate_feature_living_v5),
        Feature(StringResources.timed_recording, DrawableIds.ic_donate_feature_timed_recording_v5),
        Feature(StringResources.remote_submix, DrawableIds.ic_donate_feature_internal_recording_v5),
        Feature(StringResources.upgrade_pro_privilege, DrawableIds.ic_donate_feature_prioritize_v5)
    )

    /** Opens the offer screen; from names the place that asked, for the statistics. */
    @JvmStatic
    fun startPurchase(context: Context, from: String) {
        val target = if (uiStyle() == 2) DonateV2Activity::class.java else DonateV1Activity::class.java
        val intent = Intent(context, target).putExtra("from", from)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun showPurchase(context: Context, from: String) = startPurchase(context, from)

    @JvmStatic
    fun showRemoveAds(context: Context, from: String) = startPurchase(context, from)

    @JvmStatic
    fun showRemoveAdsPurchase(context: Context, from: String) = startPurchase(context, from)

    @JvmStatic
    fun launchUpgrade(context: Context, from: String) = startPurchase(context, from)

    @JvmStatic
    fun showProTip(context: Context, from: String) = startPurchase(context, from)
}
