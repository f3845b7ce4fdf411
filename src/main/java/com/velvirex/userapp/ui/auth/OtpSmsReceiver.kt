/*
 * Local broadcast receiver that takes an OTP from the "extra_otp" intent extra and hands it
 * unchanged to the view model.
 */
package com.velvirex.userapp.ui.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class OtpSmsReceiver internal constructor(private val viewModel: OTPViewModel) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val code = intent?.getStringExtra("extra_otp")
        // A null intent or a missing extra is ignored, leaving the current code untouched.
        if (code != null) viewModel.onOtpChange(code)
    }
}
