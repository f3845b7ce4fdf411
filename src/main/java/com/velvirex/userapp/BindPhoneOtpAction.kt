package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

/**
 * (String) -> Unit: navigate to OTP screen for entered phone.
 */
internal class BindPhoneOtpAction(private val navController: NavHostController) : (String) -> Unit {
    /**
     * The phone is passed exactly as entered; createRoute builds the route string from it.
     */
    override fun invoke(phone: String) {
        navController.navigate(Screen.BindPhoneOtp.createRoute(phone))
    }
}
