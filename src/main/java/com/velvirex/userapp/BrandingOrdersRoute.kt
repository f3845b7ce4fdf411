/*
 * Composable route for the branding orders list: gets a BrandingViewModel via rememberBrandingVm
 * and renders the orders screen. Back pops the stack, and tapping an order opens the status route
 * for that order's id.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.branding.BrandingOrdersScreen
import com.velvirex.userapp.ui.branding.BrandingViewModel

internal class BrandingOrdersRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        anim: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val vm: BrandingViewModel = rememberBrandingVm()
        BrandingOrdersScreen(
            viewModel = vm,
            onBackClick = BrandingOrdersBackAction(navController),
            onOrderClick = OpenOrderStatusAction(navController),
        )
    }
}
