/*
 * Renders the limit screen as a navigation destination. Back pops the stack, and the KYC action
 * pushes the kyc route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.LimitScreen

internal class LimitComposable(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both callbacks wrap the same controller, so they act on one shared back stack.
        LimitScreen(onBackClick = LimitPopBack(navController = navController), onKycClick = LimitKycNavigation(navController = navController))
    }
}
