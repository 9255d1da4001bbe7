package com.welnedor.android.donate.utility

/** Which offer of a subscription a purchase uses. */
enum class SubscriptionOfferType {
    FREE_TRIAL, DISCOUNT, BASE
}
