/*
 * Closes the OTP dialog by clearing its shared visibility flag.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private fun hideOtpDialog(showOtpDialogState: MutableState<Boolean>) {
    showOtpDialogState.value = false
}
