/*
 * Holds one loan application's status fields, each defaulting to an empty string or zero.
 */
package com.velvirex.userapp.ui.home

data class LoanApplicationStatus(
    val id: String = "",
    val offerId: String = "",
    val status: String = "",
    val amount: Double = 0.0,
    val offerTitle: String = "",
    val note: String = "",
    val updatedAt: String = ""
)
