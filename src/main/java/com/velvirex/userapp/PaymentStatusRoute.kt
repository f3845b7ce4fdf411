/*
 * Reads the amount, operator and number arguments from the back stack entry and shows the payment
 * status screen, whose done action navigates home.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.PaymentStatusScreen

@Composable
fun PaymentStatusRoute(
    composableLambdaListScopeSI: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    // A missing bundle or missing key becomes an empty string, so the screen never receives null
    // text.
    val amountStr = backStackEntry.arguments?.getString("amount") ?: ""
    val operator  = backStackEntry.arguments?.getString("operator") ?: ""
    val number    = backStackEntry.arguments?.getString("number") ?: ""
    PaymentStatusScreen(
        amount = amountStr,
        operator = operator,
        mobileNumber = number,
        onDone = NavigateToHome(navController),
    )
}
