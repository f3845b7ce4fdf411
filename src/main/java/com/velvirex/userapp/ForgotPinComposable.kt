/*
 * Hosts the forgot-PIN one-time-code step: route arguments are read from the back-stack entry and
 * handed to OTPScreen in its forgot_pin mode, and the screen's callbacks are turned into
 * navigation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.auth.OTPScreen
import com.velvirex.userapp.ui.navigation.Screen

class ForgotPinComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each missing argument becomes an empty string instead of null, so OTPScreen always gets
        // non-null text.
        val encodedAccount = backStackEntry.arguments?.getString("account") ?: ""
        val channel = backStackEntry.arguments?.getString("channel") ?: ""
        val destination = backStackEntry.arguments?.getString("destination") ?: ""
        // Back and change-number each pop one entry, and a verified code pushes the reset-PIN
        // route built from the account and code the screen passes back.
        OTPScreen(
            purpose = "forgot_pin",
            forgotAccount = encodedAccount,
            forgotChannel = channel,
            forgotDestination = destination,
            onBackClick = { navController.popBackStack() },
            onVerificationComplete = { },
            onForgotVerified = { acc, otp ->
                navController.navigate(Screen.ResetPin.createRoute(acc, otp))
            },
            onChangeNumber = { navController.popBackStack() }
        )
    }
}
