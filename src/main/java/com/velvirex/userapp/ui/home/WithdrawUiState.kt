/*
 * Holds the withdrawal screen states; Success may carry a null new balance and an id of any type.
 */
package com.velvirex.userapp.ui.home

sealed class WithdrawUiState {
    object Idle : WithdrawUiState()
    object Loading : WithdrawUiState()
    data class Success(val newBalance: Double?, val withdrawalId: Any?) : WithdrawUiState()
    data class Error(val message: String) : WithdrawUiState()
}
