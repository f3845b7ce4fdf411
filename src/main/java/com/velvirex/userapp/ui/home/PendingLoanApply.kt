/*
 * Bundles a loan's amount, months, purpose, rate, EMI, fee and repayable total.
 */
package com.velvirex.userapp.ui.home

data class PendingLoanApply(
    val amount: Float,
    val months: Int,
    val purpose: String,
    val interestRate: Double,
    val emi: Double,
    val processingFee: Double,
    val totalRepayable: Double
)
