/*
 * Shows the wallet receive screen, which takes no route arguments, and wires its back action to a
 * single back-stack pop.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.WalletReceiveScreen

class WalletReceiveComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        WalletReceiveScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
