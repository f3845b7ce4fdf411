package com.velvirex.userapp.ui.home

/** Month-wise credit vs payment totals. */
internal data class HishabMonthlyPoint(
    val month: String,
    val credit: Double,
    val payment: Double,
)
