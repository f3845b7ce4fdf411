/*
 * Compose route body that, on first composition, replaces the internet bill route with the bill
 * pay route opened on its internet tab.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Transitional route only: bill_pay_internet → bill_pay tab=internet.
 */
class BillPayInternetRedirect(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        composable: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        LaunchedEffect(Unit) {
            navController.navigate("bill_pay?tab=internet") {
                // Popping this entry inclusively means Back skips the redirect instead of
                // triggering it again.
                popUpTo("bill_pay_internet") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
