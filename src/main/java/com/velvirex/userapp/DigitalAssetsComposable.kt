/*
 * Renders the digital assets screen for a navigation destination. It reads the current user from
 * the home view model's state and passes each screen action as a callback object built on the same
 * navigation controller.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.DigitalAssetsScreen
import com.velvirex.userapp.ui.home.HomeViewModel

internal class DigitalAssetsComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val vm: HomeViewModel = viewModel()
        val userState by vm.user.collectAsState()
        val user = userState
        // The user counts as verified when the verified flag is true or the KYC status equals
        // VERIFIED in any letter case; a null user is unverified.
        val verified = user?.verified == true || user?.kycStatus?.equals("VERIFIED", ignoreCase = true) == true
        DigitalAssetsScreen(
            onBack = DigitalAssetsBack(navController),
            onWithdraw = DigitalAssetsWithdraw(navController),
            onReceive = DigitalAssetsWallet(navController),
            isVerified = verified,
            onOpenKyc = DigitalAssetsKyc(navController),
        )
    }
}
