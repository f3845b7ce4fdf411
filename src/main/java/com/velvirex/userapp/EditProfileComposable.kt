/*
 * Renders the edit-profile screen as a navigation destination. Its back action pops the back stack
 * of the NavHostController passed to the constructor.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.EditProfileScreen

internal class EditProfileComposable(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each call builds a new EditProfilePopBack that holds only the controller reference, so
        // no other state carries across recompositions.
        EditProfileScreen(onBack = EditProfilePopBack(navController = navController))
    }
}
