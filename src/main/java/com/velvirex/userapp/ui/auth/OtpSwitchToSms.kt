/*
 * Callable wrapper that switches OTP delivery to the "sms" channel.
 */
package com.velvirex.userapp.ui.auth

internal class OtpSwitchToSms(private val viewModel: OTPViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.switchChannel("sms")
    }
}
