package com.velvirex.userapp.ui.cleaner

/** One tier of a variable-priced service. */
data class CleanerTier(
    val id: String,
    val label: String,
    val price: Double,
    val discountLabel: String?,
)
