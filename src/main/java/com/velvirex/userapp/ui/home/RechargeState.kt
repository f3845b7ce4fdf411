/*
 * Recharge flow states: idle, loading, success carrying a RechargeResult, or an error with a
 * message.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.RechargeResult

sealed class RechargeState {
    object Idle : RechargeState()
    object Loading : RechargeState()
    data class Success(val result: RechargeResult) : RechargeState()
    data class Error(val message: String) : RechargeState()
}
