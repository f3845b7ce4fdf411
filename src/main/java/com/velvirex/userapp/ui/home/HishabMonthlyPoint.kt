package com.velvirex.userapp.ui.home

/** Month-wise credit vs payment totals. */
data class HishabMonthlyPoint(
    val month: String,
    val credit: Double,
    val payment: Double,
)
