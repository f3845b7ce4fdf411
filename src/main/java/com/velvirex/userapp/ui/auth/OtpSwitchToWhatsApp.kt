/*
 * Callable wrapper that switches OTP delivery to the "whatsapp" channel.
 */
package com.velvirex.userapp.ui.auth

internal class OtpSwitchToWhatsApp(private val viewModel: OTPViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.switchChannel("whatsapp")
    }
}
