/*
 * Renders the promo web page destination, taking its URL from the back stack arguments and wiring
 * the back button to a pop.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.promo.PromoWebScreen

internal class PromoWebRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing arguments bundle or url key gives an empty string rather than null.
        val encoded = backStackEntry.arguments?.getString("url").orEmpty()
        // If decoding throws, the still-encoded text is passed on unchanged rather than failing
        // the screen.
        val decoded = runCatching { Uri.decode(encoded) }.getOrDefault(encoded)
        PromoWebScreen(
            url = decoded,
            onBackClick = PromoBackAction(navController),
        )
    }
}
