/*
 * Shows the password reset screen for the account and OTP passed as route arguments. Back pops one
 * entry, and a successful reset opens Login.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.auth.ResetPasswordScreen
import com.velvirex.userapp.ui.navigation.Screen

/** Nav route content showing the reset password screen. */
internal class ResetPasswordRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {
        // A missing bundle or argument yields an empty string rather than null.
        val account = p2.arguments?.getString("account").orEmpty()
        val otp = p2.arguments?.getString("otp").orEmpty()
        ResetPasswordScreen(
            account = account,
            otp = otp,
            onBackClick = { navController.popBackStack() },
            onResetSuccess = {
                navController.navigate(Screen.Login.route) {
                    // Pops entries up to and including destination id 0 before showing Login, so
                    // the reset screens are not left behind it.
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
}
