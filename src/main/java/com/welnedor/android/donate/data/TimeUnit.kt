package com.welnedor.android.donate.data

import com.solvavan.screenshot.R

/** The period unit of a product; resource is the unit's label, 0 when there is none. */
enum class TimeUnit(val resource: Int) {
    NONE(0),
    MONTH(R.string.donate_time_unit_month),
    QUARTER(R.string.donate_time_unit_months),
    YEAR(R.string.donate_time_unit_months)
}
