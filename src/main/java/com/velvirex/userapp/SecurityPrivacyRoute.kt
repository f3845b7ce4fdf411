/*
 * Shows the security and privacy screen as a navigation destination; its back callback pops the
 * controller's back stack, returning to whichever screen opened it.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.SecurityPrivacyScreen

internal class SecurityPrivacyRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        SecurityPrivacyScreen(onBackClick = { navController.popBackStack() })
    }
}
