/*
 * Callable wrapper that asks the view model to resend the OTP.
 */
package com.velvirex.userapp.ui.auth

internal class OtpResendAction(private val viewModel: OTPViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resend()
    }
}
