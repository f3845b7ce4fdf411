/*
 * Builds the branding order status destination: it reads the order id argument from the back stack
 * entry, then passes that id, a remembered view model and a back callback to the status screen.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.branding.BrandingOrderStatusScreen

internal class BrandingOrderStatusDestination(
    private val navController: NavHostController,
) {
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing arguments bundle and a missing key both yield an empty string rather than
        // null.
        val orderId = entry.arguments?.getString("orderId").orEmpty()
        BrandingOrderStatusScreen(
            viewModel = rememberBrandingVm(),
            orderId = orderId,
            onBackClick = BrandingOrderStatusBackAction(navController),
        )
    }
}
