/*
 * Wraps verifyAndSave, forwarding every argument unchanged and in the same order. This gives the
 * verify step one entry point taking the OTP code, busy flag, vault, card form states and dialog
 * flag.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.utils.SavedCardVault
import kotlinx.coroutines.CoroutineScope

private fun onVerifyAndSave(
    context: Context, scope: CoroutineScope, otpCodeState: MutableState<String>, busyState: MutableState<Boolean>, auth: AuthRepository, phone: String, vault: SavedCardVault, userId: Int, onCardAdded: () -> Unit, selectedCardTypeState: MutableState<String>, holderNameState: MutableState<String>, cardNumberState: MutableState<String>, expiryDateState: MutableState<String>, cvvState: MutableState<String>, showOtpDialogState: MutableState<Boolean>
) {
    // The order must match verifyAndSave's parameters, because several arguments share the
    // MutableState<String> type and a swapped pair would still compile.
    verifyAndSave(context, scope, otpCodeState, busyState, auth, phone, vault, userId, onCardAdded, selectedCardTypeState, holderNameState, cardNumberState, expiryDateState, cvvState, showOtpDialogState)
}
