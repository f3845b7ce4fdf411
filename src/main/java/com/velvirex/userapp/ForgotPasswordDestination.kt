package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.auth.ForgotPasswordScreen

/**
 * Thin destination adapter for the forgot-password route.
 * Extracts nav args, delegates to ForgotPasswordScreen.
 */
@Composable
fun ForgotPasswordDestination(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // A missing argument gives an empty string, so an absent account and the "_" placeholder both
    // reach the screen as "".
    val encodedAccount = backStackEntry.arguments?.getString("account") ?: ""
    // "_" is the placeholder for an empty account in the route
    val initialAccount = if (encodedAccount == "_") "" else encodedAccount
    ForgotPasswordScreen(
        initialAccount = initialAccount,
        onBackClick = ForgotPasswordPopBack(navController),
        onCodeSent = NavigateToForgotOtp(navController)
    )
}
