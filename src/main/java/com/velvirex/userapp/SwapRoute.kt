/*
 * Shows the swap screen, where back pops through SwapBackAction and confirming only shows a toast.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SwapRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The context is read during composition so the toast callback can use it later, outside
        // composition.
        val swapCtx = LocalContext.current
        com.velvirex.userapp.ui.swap.SwapSimpleScreen(
            onBack = SwapBackAction(navController),
            onConfirmSwap = SwapPreviewToast(swapCtx)
        )
    }
}
