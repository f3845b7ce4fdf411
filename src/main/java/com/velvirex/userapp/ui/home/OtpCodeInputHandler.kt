/*
 * Stores OTP input as digits only and ignores input over eight characters.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private fun handleOtpCodeInput(otpCodeState: MutableState<String>, value: String) {
    // For example, "12a4" stores "124", while a nine-character entry leaves the previous value in
    // place.
    if (value.length <= 8) otpCodeState.value = value.filter { it.isDigit() }
}
