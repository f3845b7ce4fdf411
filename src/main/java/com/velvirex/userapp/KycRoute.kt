/*
 * Shows the KYC screen as a navigation destination whose only callback, back, pops the current
 * entry off the controller's back stack, returning to the previous screen.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.KycScreen

internal class KycRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        KycScreen(onBackClick = { navController.popBackStack() })
    }
}
