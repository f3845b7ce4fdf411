/*
 * Appends one digit to the OTP through the view model, capping the code at six characters and
 * ignoring input while loading.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class OtpDigitAppender(
    private val keyboard: SoftwareKeyboardController?,
    private val isLoading: Boolean,
    private val viewModel: OTPViewModel,
    private val otp: State<String>,
) : (String) -> Unit {
    override fun invoke(digit: String) {
        // The keyboard is hidden on every press, even when the digit is then rejected.
        keyboard?.hide()
        // With "12345" the digit is appended to make six characters; once six are present, further
        // presses change nothing.
        if (!isLoading && otp.value.length < 6) {
            viewModel.onOtpChange(otp.value + digit)
        }
    }
}
