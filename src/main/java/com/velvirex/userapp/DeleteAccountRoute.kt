/*
 * Shows the account deletion screen as a destination; back pops the stack, and a completed
 * deletion sends the user to login.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.DeleteAccountScreen
import com.velvirex.userapp.ui.navigation.Screen

internal class DeleteAccountRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        DeleteAccountScreen(
            onBackClick = { navController.popBackStack() },
            onDeleted = { navController.navigate(Screen.Login.route) { popUpTo(0) { inclusive = true } } }
        )
    }
}
