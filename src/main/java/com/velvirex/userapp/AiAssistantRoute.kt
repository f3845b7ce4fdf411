package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.AiAssistantScreen

/**
 * The product id is appended to the route as is. For example, id 42 pushes "product/42" on top of
 * this screen.
 */
internal class AiAssistantRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AiAssistantScreen(
            onBackClick = { navController.popBackStack() },
            onNavigateToProduct = { productId -> navController.navigate("product/$productId") }
        )
    }
}
