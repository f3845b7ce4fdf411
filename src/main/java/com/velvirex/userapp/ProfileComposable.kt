/*
 * Supplies the content for the profile destination, called by the NavHost with an animation scope
 * and a back stack entry, both unused here.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ProfileScreen

internal class ProfileComposable(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The three ProfileAction objects are built again on every recomposition, each from the
        // same controller.
        ProfileScreen(
            ProfileAction1(navController),
            ProfileAction2(navController),
            ProfileAction3(navController),
        )
    }
}
