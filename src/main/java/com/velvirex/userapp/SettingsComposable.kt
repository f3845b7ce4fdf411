/*
 * Supplies the settings destination's content: on each composition it builds one callback object
 * per settings action and passes them all to SettingsScreen. Every callback shares the same
 * NavHostController, and the wallet callback also receives the auth repository and the
 * pending-route state.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.SettingsScreen

internal class SettingsComposable(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRouteState: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Arguments are positional, so this order must match SettingsScreen's parameter order; the
        // two order history callbacks behave identically but fill separate slots.
        SettingsScreen(
            SettingsPopBack(navController),
            NavigateLogin(navController),
            NavigateRoute(navController),
            NavigateHome(navController),
            NavigateOrderHistory(navController),
            WalletGate(authRepository, navController, walletGatePendingRouteState),
            NavigateSocialProfile(navController),
            NavigateRewards(navController),
            NavigateOrderHistoryCopy(navController),
        )
    }
}
