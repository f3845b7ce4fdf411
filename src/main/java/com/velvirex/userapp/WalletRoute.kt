/*
 * Hosts the wallet screen as a navigation destination: back pops the stack, routes sent by the
 * screen are opened single-top, and home, rewards and order history go to fixed targets.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.WalletScreen
import com.velvirex.userapp.ui.navigation.Screen

internal class WalletRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The context is read during composition because the onNavigate lambda runs later, outside
        // composition.
        val ctx = LocalContext.current
        WalletScreen(
            onBackClick = { navController.popBackStack() },
            onNavigate = { route ->
                try {
                    // The route is a plain string from the screen. If navigate throws, for example
                    // because no destination matches, the catch shows a long toast with the
                    // exception message instead of crashing.
                    navController.navigate(route) { launchSingleTop = true }
                } catch (e: Exception) {
                    android.widget.Toast.makeText(ctx, "Nav error: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
                }
            },
            onHomeClick = NavigateHome(navController),
            onRewardsClick = { navController.navigate("rewards") },
            onOrdersClick = { navController.navigate(Screen.OrderHistory.route) },
        )
    }
}
