/*
 * Reads the shop id from the back stack arguments and shows the detail screen with back and
 * assistant navigation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.HishabDetailScreen

@Composable
fun AnimatedContentScope.HishabDetailComposable(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // A missing argument bundle or key gives 0L, while a non-numeric string makes toLong() throw
    // NumberFormatException.
    val shopId = backStackEntry.arguments?.getString("shopId")?.toLong() ?: 0L
    HishabDetailScreen(
        shopId = shopId,
        onBackClick = { navController.popBackStack() },
        onAskAiClick = { navController.navigate("ai_assistant") },
    )
}
