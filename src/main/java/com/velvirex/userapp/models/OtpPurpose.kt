/*
 * String constants naming the purpose sent with OTP requests.
 */
package com.velvirex.userapp.models

object OtpPurpose {
    const val SIGNUP = "signup"
    const val FORGOT_PIN = "forgot_pin"
    const val BIND_PHONE = "bind_phone"
    const val LOGIN_DEVICE = "login_device"
    const val SAVE_CARD = "save_card"
}
