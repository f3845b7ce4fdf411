/*
 * Immediately sends this entry to the bill-pay screen on its mobile tab, popping existing bill_pay
 * entries inclusively so no duplicate remains.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class MobileRedirectDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on Unit, so the redirect fires once per composition entry.
        LaunchedEffect(Unit) {
            navController.navigate("bill_pay?tab=mobile") {
                popUpTo("bill_pay") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
