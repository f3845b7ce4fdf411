package com.velvirex.userapp.ui.home

/** Per-shop [credit] and [payment] totals. */
data class HishabShopEntryTotals(
    val credit: Double = 0.0,
    val payment: Double = 0.0,
)
