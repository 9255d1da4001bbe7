package billing

import billing2.Sku
import com.welnedor.android.donate.data.TimeUnit

/**
 * The one product catalog: the subscription plans the store sells. A plan's time is counted in
 * months (season 3, year 12), so prices per month can be compared.
 */
object ProductCatalog {
    private val monthV20 = Sku("pro.sub.month.v20", 1, TimeUnit.MONTH, true, true, false, false, 0)
    private val seasonV20 = Sku("pro.sub.season.v20", 3, TimeUnit.QUARTER, true, true, false, false, 1)
    private val yearV20 = Sku("pro.sub.year.v20", 12, TimeUnit.YEAR, true, true, false, true, 2)
    private val seasonV21 = Sku("pro.sub.season.v21", 3, TimeUnit.QUARTER, true, true, false, false, 1)
    private val yearV21 = Sku("pro.sub.year.v21", 12, TimeUnit.YEAR, true, true, false, true, 2)

    /** Every known plan; owning any of them makes the user pro. */
    @JvmStatic
    fun getSkus(): List<Sku> = listOf(monthV20, seasonV20, yearV20, seasonV21, yearV21)

    /** The plans offered now. */
    @JvmStatic
    fun defaultSkus(): List<Sku> = listOf(monthV20, seasonV21, yearV21)

    /** The earlier family, offered again to users who bought from it. */
    @JvmStatic
    fun previousSkus(): List<Sku> = listOf(monthV20, seasonV20, yearV20)

    /** No older family is sold any more. */
    @JvmStatic
    fun legacySkus(): List<Sku> = emptyList()

    @JvmStatic
    fun allSkus(): List<Sku> = getSkus()

    @JvmStatic
    fun subscriptionPlans(): List<Sku> = getSkus().filter { it.isSubscription }

    @JvmStatic
    fun oneTimeProducts(): List<Sku> = getSkus().filter { !it.isSubscription }

    @JvmStatic
    fun autoRenewableProducts(): List<Sku> = defaultSkus().filter { it.isSubscription }

    @JvmStatic
    fun primaryProducts(): List<Sku> = defaultSkus()

    @JvmStatic
    fun secondaryProducts(): List<Sku> = emptyList()

    @JvmStatic
    fun otherProductIds(): List<String> = emptyList()

    @JvmStatic
    fun extraProductIds(): List<String> = emptyList()

    /** The plans bought with the free-trial offer. */
    @JvmStatic
    fun freeTrialIds(): List<String> = listOf(seasonV21.id, yearV21.id)

    @JvmStatic
    fun freeTrialProductIds(): List<String> = freeTrialIds()
}
