/*
 * Pairs receivable and payable amounts; both default to 0.0 when omitted.
 */
package com.velvirex.userapp.ui.home

data class HishabPortfolioTotals(
    val receivable: Double = 0.0,
    val payable: Double = 0.0,
)
