/*
 * Holds one purchase's timing and state, and its three Int codes stay mutable.
 */
package billing2

data class PurchaseState(
	private val sku: String,
	private val startTimeMillis: Long,
	val expiryTimeMillis: Long,
	private val autoRenewing: Boolean,
	var paymentState: Int,
	var purchaseType: Int,
	var acknowledgementState: Int
)
