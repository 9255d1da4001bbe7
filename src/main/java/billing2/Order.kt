/*
 * Wraps one billing Purchase as a Parcelable record. fromPurchase copies its fields, and the JSON
 * string is parsed once at construction. writeToParcel and OrderCreator move the eight constructor
 * values through a Parcel in one fixed order. The reported flag is not among them, so it resets to
 * false after parceling and plays no part in equals or hashCode.
 */
package billing2

import android.os.Parcel
import android.os.Parcelable
import com.android.billingclient.api.Purchase
import org.json.JSONObject

class Order(
	val sku: String,
	val time: Long,
	val token: String,
	private val active: Boolean,
	private val renewing: Boolean,
	private var acknowledged: Boolean,
	private val purchased: Boolean,
	private val json: String
) : Parcelable {
	/**
	 * Built eagerly, so a malformed json string throws JSONException as soon as the Order is
	 * created or unparceled.
	 */
	private val parsedJson = JSONObject(json)

	val isRenewing: Boolean
		get() = renewing

	var isAcknowledged: Boolean
		get() = acknowledged
		set(flag) {
			acknowledged = flag
		}

	/**
	 * optString gives an empty string when the key is absent instead of throwing.
	 */
	private val developerPayload: String = parsedJson.optString("developerPayload")
	private var reported: Boolean = false
	var isReported: Boolean
		get() = reported
		set(flag) {
			reported = flag
		}

	val isPurchased: Boolean
		get() = purchased

	override fun describeContents() = 0

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Order) return false

		if (sku != other.sku) return false
		if (time != other.time) return false
		if (token != other.token) return false
		if (active != other.active) return false
		if (renewing != other.renewing) return false
		// acknowledged is mutable, so setting isAcknowledged changes both equality and the hash;
		// an Order already stored in a HashSet or used as a map key may then not be found.
		if (acknowledged != other.acknowledged) return false
		if (purchased != other.purchased) return false
		if (json != other.json) return false

		return true
	}

	override fun hashCode(): Int {
		var result = sku.hashCode()
		result = 31 * result + time.hashCode()
		result = 31 * result + token.hashCode()
		result = 31 * result + active.hashCode()
		result = 31 * result + renewing.hashCode()
		result = 31 * result + acknowledged.hashCode()
		result = 31 * result + purchased.hashCode()
		result = 31 * result + json.hashCode()
		return result
	}

	override fun toString(): String {
		return "Order(sku=$sku, time=$time, token=$token, active=$active, renewing=$renewing, acknowledged=$acknowledged, purchased=$purchased, _json=$json)"
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(sku)
		dest.writeLong(time)
		dest.writeString(token)
		dest.writeInt(if (active) 1 else 0)
		dest.writeInt(if (renewing) 1 else 0)
		dest.writeInt(if (acknowledged) 1 else 0)
		dest.writeInt(if (purchased) 1 else 0)
		dest.writeString(json)
	}

	companion object {
		fun fromPurchase(purchase: Purchase): Order {
			// Only the first SKU is kept; a purchase whose skus list is empty throws here.
			return Order(
				sku = purchase.skus[0],
				time = purchase.purchaseTime,
				token = purchase.purchaseToken,
				renewing = purchase.isAutoRenewing,
				acknowledged = purchase.isAcknowledged,
				active = true,
				purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED,
				json = purchase.originalJson
			)
		}

		@JvmField
		val CREATOR = OrderCreator()
	}

	class OrderCreator : Parcelable.Creator<Order> {
		override fun createFromParcel(parcel: Parcel): Order {
			// Reads in exactly the order writeToParcel writes, and the !! throw if any string slot
			// comes back null.
			return Order(
				parcel.readString()!!,
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<Order?> {
			return arrayOfNulls(size)
		}
	}
}
