/*
 * Removes the last entered OTP character through the view model, ignored while loading or when
 * nothing has been entered yet.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.State

internal class OtpDeleteLastDigit(
    private val isLoading: Boolean,
    private val viewModel: OTPViewModel,
    private val otp: State<String>,
) : () -> Unit {
    override fun invoke() {
        // isLoading is fixed at construction, while otp is read at call time, so "123" becomes
        // "12" but an empty code is left alone.
        if (!isLoading && otp.value.isNotEmpty()) {
            viewModel.onOtpChange(otp.value.dropLast(1))
        }
    }
}
