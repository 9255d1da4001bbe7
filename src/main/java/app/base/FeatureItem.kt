package app.base

/** One privilege row of the subscription management screen. */
data class FeatureItem(val icon: Int, val iconTint: Int, val label: String, val description: String)
