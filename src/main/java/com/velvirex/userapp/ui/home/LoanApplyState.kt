/*
 * Models a loan application request as idle, loading, success with application details, or error
 * with a message.
 */
package com.velvirex.userapp.ui.home

sealed class LoanApplyState {
    object Idle : LoanApplyState()
    object Loading : LoanApplyState()
    data class Success(
        val message: String,
        val status: String = "pending",
        val applicationId: String = "",
        val amount: Double = 0.0,
        val offerTitle: String = "",
        val months: Int = 0
    ) : LoanApplyState()
    data class Error(val message: String) : LoanApplyState()
}
