package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.ui.oldbook.OldBookLandingScreen

/**
 * Wires each landing callback to a route; the wallet entry shares walletGatePendingRoute with the
 * other wallet paths, so they all read and write the same pending value.
 */
internal class OldBookLandingRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    fun Invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val vm = rememberOldBookVm()
        OldBookLandingScreen(
            vm = vm,
            onBook = landingAction1(navController),
            onBrowseDirectory = landingAction2(navController),
            onSearch = landingAction3(navController),
            onDetails = landingAction4(navController),
            onReviews = landingAction5(navController),
            onConfirmBooked = { navController.navigate(Screen.OrderHistory.route) },
            onWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onSocial = { navController.navigate("social_profile") },
            onRewards = { navController.navigate("rewards") },
            onParcel = landingAction10(navController),
        )
    }
}
