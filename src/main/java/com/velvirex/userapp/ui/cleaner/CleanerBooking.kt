package com.velvirex.userapp.ui.cleaner

/**
 * Checkout-ready line item: the chosen service + optional tier, plus the unit
 * price to charge.
 */
data class CleanerBooking(
    val service: CleanerService,
    val tierId: String?,
    val tierLabel: String?,
    val unitPrice: Double,
)
