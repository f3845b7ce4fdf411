/*
 * Composable route for the branding brief destination: reads packId from the back-stack entry,
 * gets a BrandingViewModel through rememberBrandingVm and renders the brief screen. Its back and
 * continue-to-payment handlers are bound to the same nav controller.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.branding.BrandingBriefScreen
import com.velvirex.userapp.ui.branding.BrandingViewModel

internal class BrandingBriefRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        anim: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing argument bundle or a missing packId both fall back to an empty string rather
        // than null.
        val packId = entry.arguments?.getString("packId") ?: ""
        val vm: BrandingViewModel = rememberBrandingVm()
        BrandingBriefScreen(
            viewModel = vm,
            packId = packId,
            onBackClick = BrandingBriefBackAction(navController),
            onContinuePay = BrandingBriefPaymentAction(navController),
        )
    }
}
