/*
 * Shows the add-card screen as a navigation destination; going back and finishing a card both pop
 * the back stack, so the user returns to whichever screen opened this route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.AddNewCardScreen

class AddCardComposable(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AddNewCardScreen(
            onBackClick = { navController.popBackStack() },
            onCardAdded = { navController.popBackStack() }
        )
    }
}
