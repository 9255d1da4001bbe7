/*
 * Immutable record of one guide page: position, image resource and texts.
 */
package com.solvavan.screenshot.data

import androidx.annotation.Keep

@Keep
data class GuideData (
        val position: Int,
        val imgRes: Int,
        val title: String,
        val subTitle: String
)
