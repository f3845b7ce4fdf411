/*
 * Passes the current OTP back to the view model only when exactly six characters are present and
 * no request is loading.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.State

internal class OtpSubmitIfComplete(
    private val isLoading: Boolean,
    private val viewModel: OTPViewModel,
    private val otp: State<String>,
) : () -> Unit {
    override fun invoke() {
        // isLoading is captured when this object is built, so a later load does not block it; five
        // or seven characters do nothing.
        if (!isLoading && otp.value.length == 6) {
            viewModel.onOtpChange(otp.value)
        }
    }
}
