/*
 * Shows the storage and data screen as a navigation destination; the back callback pops the
 * controller's back stack to return to the screen that opened it.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.StorageDataScreen

internal class StorageDataRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        StorageDataScreen(onBackClick = { navController.popBackStack() })
    }
}
