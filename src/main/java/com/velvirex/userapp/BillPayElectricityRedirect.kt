/*
 * Compose route body that, once on first composition, sends the user from the electricity bill
 * route to the bill pay route with its electricity tab.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Transitional route only.
 * When navigated to "bill_pay_electricity", immediately redirect to
 * "bill_pay?tab=electricity".
 */
class BillPayElectricityRedirect(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        LaunchedEffect(Unit) {
            navController.navigate("bill_pay?tab=electricity") {
                // Removing this entry inclusively keeps Back from returning here and redirecting
                // again.
                popUpTo("bill_pay_electricity") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
