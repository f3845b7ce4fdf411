/*
 * Shows the invalid parcel QR screen without reading any route arguments. Its only callback, back,
 * pops the current entry off the navigation back stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.orders.ParcelQrInvalidScreen

internal class ParcelQrInvalidRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ParcelQrInvalidScreen(onBack = { navController.popBackStack() })
    }
}
