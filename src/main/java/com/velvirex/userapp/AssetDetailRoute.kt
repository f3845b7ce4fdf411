/*
 * Builds the asset detail screen for a back stack entry. It reads the assetId argument and wires
 * the screen's four callbacks to action objects that share this route's navController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AssetDetailRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Falls back to "USDT" when the entry has no arguments or no assetId string.
        val assetId = entry.arguments?.getString("assetId") ?: "USDT"
        com.velvirex.userapp.ui.asset.AssetDetailSimpleScreen(
            assetId = assetId,
            onBackClick = AssetDetailAction1(navController),
            onCryptoCheckoutClick = AssetDetailAction2(navController),
            onOpenBlockchainDevOps = AssetDetailAction3(navController),
            onOpenBlockchainTransparency = AssetDetailAction4(navController)
        )
    }
}
