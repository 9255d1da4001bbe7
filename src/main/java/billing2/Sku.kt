/*
 * Describes one purchasable item with its plan length, kind and display flags, and sends these
 * through a Parcel. writeToParcel stores the TimeUnit by enum name and each flag as 0 or 1.
 * SkuCreator reads the values back in the same order.
 */
package billing2

import android.os.Parcel
import android.os.Parcelable
import com.welnedor.android.donate.data.TimeUnit

class Sku(
	val id: String,
	val time: Int,
	val timeUnit: TimeUnit,
	private val subscription: Boolean,
	private val active: Boolean,
	private val consumable: Boolean,
	private val hottest: Boolean,
	val index: Int
) : Parcelable {
	val isActive: Boolean
		get() = active

	val isConsumable: Boolean
		get() = consumable

	val isSubscription: Boolean
		get() = subscription

	val isHottest: Boolean
		get() = hottest

	override fun describeContents() = 0

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Sku) return false

		if (id != other.id) return false
		if (time != other.time) return false
		if (timeUnit != other.timeUnit) return false
		if (subscription != other.subscription) return false
		if (active != other.active) return false
		if (consumable != other.consumable) return false
		if (hottest != other.hottest) return false
		if (index != other.index) return false

		return true
	}

	/**
	 * Uses the same eight fields as equals, so equal Skus always hash alike.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + time
		result = 31 * result + timeUnit.hashCode()
		result = 31 * result + subscription.hashCode()
		result = 31 * result + active.hashCode()
		result = 31 * result + consumable.hashCode()
		result = 31 * result + hottest.hashCode()
		result = 31 * result + index
		return result
	}

	override fun toString(): String {
		return "Sku(id=$id, time=$time, timeUnit=$timeUnit, subscription=$subscription, active=$active, consumable=$consumable, hottest=$hottest, index=$index)"
	}

	/**
	 * Short form for a bare id, with length 0, TimeUnit.NONE, active, not consumable, not hottest
	 * and index 0.
	 */
	constructor(
		id: String,
		subscription: Boolean
	) : this(id, 0, TimeUnit.NONE, subscription, true, false, false, 0)

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(id)
		dest.writeInt(time)
		// The stored name must match a TimeUnit constant when read back, or valueOf throws
		// IllegalArgumentException.
		dest.writeString(timeUnit.name)
		dest.writeInt(if (subscription) 1 else 0)
		dest.writeInt(if (active) 1 else 0)
		dest.writeInt(if (consumable) 1 else 0)
		dest.writeInt(if (hottest) 1 else 0)
		dest.writeInt(index)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Sku> = SkuCreator()
	}

	class SkuCreator : Parcelable.Creator<Sku> {
		override fun createFromParcel(parcel: Parcel): Sku {
			// Reads the eight values in writeToParcel's order, and swapping any two Int reads
			// would silently mix up the flags.
			return Sku(
				parcel.readString()!!,
				parcel.readInt(),
				TimeUnit.valueOf(parcel.readString()!!),
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt()
			)
		}

		/**
		 * Backs Parcel array reads, and every entry starts out null.
		 */
		override fun newArray(size: Int): Array<Sku?> {
			return arrayOfNulls(size)
		}
	}
}
