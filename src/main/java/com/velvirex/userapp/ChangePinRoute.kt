/*
 * Shows the PIN change screen as a navigation destination, mapping back to popping the stack and
 * success to opening the profile route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ChangePinScreen
import com.velvirex.userapp.ui.navigation.Screen

internal class ChangePinRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        ChangePinScreen(
            onBackClick = { navController.popBackStack() },
            onSuccess = {
                navController.navigate(Screen.Profile.route) { popUpTo(Screen.ChangePin.route) { inclusive = true } }
            }
        )
    }
}
