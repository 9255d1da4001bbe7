/*
 * Pairs a Play Billing ProductDetails with its plan length, price and display flags, and picks
 * subscription offer tokens from its offer list. create is a positional factory for the
 * constructor. formatDiscount turns the micro prices of two products into a percentage saving for
 * a localized string. isSelected is mutable UI state that equals and hashCode ignore.
 */
package billing2

import android.content.Context
import app.res.StringResources
import com.android.billingclient.api.ProductDetails
import com.welnedor.android.donate.data.TimeUnit
import kotlin.math.roundToInt

class Product(
	val id: String,
	val time: Int,
	val timeUnit: TimeUnit,
	val price: String,
	private val subscribable: Boolean,
	private val hottest: Boolean,
	val index: Int,
	val priceMicros: Long,
	private val priceCurrencyCode: String,
	private val billingPeriod: String,
	val productDetails: ProductDetails
) {
	val isHottest: Boolean
		get() = hottest

	/** The display order, the index the catalog gives the plan. */
	val sortIndex: Int
		get() = index

	/**
	 * getFreeTrialOfferToken()
	 * 商品不支持订阅时返回空字符串
	 * 否则优先返回免费试用优惠的 offerToken，其次返回基础方案的，最后返回第一个优惠的
	 */
	val freeTrialOfferToken: String
		get() {
			if (!subscribable) return ""
			productDetails.subscriptionOfferDetails?.let {
				for (offerDetail in it) {
					// The id match is exact and case-sensitive; a freetrial offer with an empty
					// token is skipped, and the search moves on to the base plan.
					if (offerDetail.offerId == "freetrial" && offerDetail.offerToken.isNotEmpty()) {
						return offerDetail.offerToken
					}
				}
			}
			productDetails.subscriptionOfferDetails?.let {
				for (offerDetail in it) {
					if (offerDetail.offerId == null && offerDetail.offerToken.isNotEmpty()) {
						return offerDetail.offerToken
					}
				}
			}
			// With no offer list or an empty one the result is an empty string, and the first
			// offer's token may itself be empty.
			return productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
		}

	/**
	 * Makes the same base-plan-then-first-offer choice as freeTrialOfferToken, but skips the free
	 * trial step and the subscribable check.
	 */
	val offerToken2: String
		get() {
			productDetails.subscriptionOfferDetails?.let {
				for (offerDetail in it) {
					if (offerDetail.offerId == null && offerDetail.offerToken.isNotEmpty()) {
						return offerDetail.offerToken
					}
				}
			}
			return productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
		}

	var isSelected: Boolean
		get() = selected
		set(flag) {
			selected = flag
		}

	/**
	 * Left out of equals and hashCode, so toggling selection keeps a Product's identity in sets
	 * and maps.
	 */
	private var selected = false

	val timeNumber: Int
		get() = time

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Product) return false

		if (id != other.id) return false
		if (time != other.time) return false
		if (timeUnit != other.timeUnit) return false
		if (price != other.price) return false
		if (subscribable != other.subscribable) return false
		if (hottest != other.hottest) return false
		if (index != other.index) return false
		if (priceMicros != other.priceMicros) return false
		if (priceCurrencyCode != other.priceCurrencyCode) return false
		if (billingPeriod != other.billingPeriod) return false
		if (productDetails != other.productDetails) return false

		return true
	}

	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + time
		result = 31 * result + timeUnit.hashCode()
		result = 31 * result + price.hashCode()
		result = 31 * result + subscribable.hashCode()
		result = 31 * result + hottest.hashCode()
		result = 31 * result + index
		result = 31 * result + priceMicros.hashCode()
		result = 31 * result + priceCurrencyCode.hashCode()
		result = 31 * result + billingPeriod.hashCode()
		result = 31 * result + productDetails.hashCode()
		return result
	}

	override fun toString(): String {
		return "Product(id=$id, time=$time, timeUnit=$timeUnit, price=$price, subscribable=$subscribable, hottest=$hottest, index=$index, priceMicros=$priceMicros, priceCurrencyCode=$priceCurrencyCode, billingPeriod=$billingPeriod, productDetails=$productDetails)"
	}

	companion object {
		fun create(
			sku: String,
			price: String,
			subscribable: Boolean,
			time: Int,
			timeUnit: TimeUnit,
			hottest: Boolean,
			index: Int,
			priceMicros: Long,
			priceCurrencyCode: String,
			billingPeriod: String,
			productDetails: ProductDetails
		): Product {
			return Product(
				sku,
				time,
				timeUnit,
				price,
				subscribable,
				hottest,
				index,
				priceMicros,
				priceCurrencyCode,
				billingPeriod,
				productDetails
			)
		}

		fun formatDiscount(context: Context, product: Product, otherByMonth: Product?): String {
			// A missing monthly product yields an empty string rather than a percentage.
			return if (otherByMonth == null) {
				""
			} else {
				// This compares the plan price with the monthly price times the plan length. For
				// example, 50,000,000 micros over 12 months against 5,000,000 micros monthly gives
				// 50e6 / 60e6 ≈ 0.833, so the string shows 17. A zero denominator makes the ratio
				// infinite or NaN, and roundToInt throws on NaN.
				val discount =
					product.priceMicros.toDouble() / (product.timeNumber * otherByMonth.priceMicros)
				val formatStr =
					context.getString(StringResources.subs_discount_description)
				String.format(formatStr, ((1 - discount) * 100).roundToInt())
			}
		}
	}
}
