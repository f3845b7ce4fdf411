/*
 * Builds the notification destination. Content renders NotificationScreen and maps each of its
 * callbacks onto the shared NavHostController. A tapped notification is routed inside a coroutine,
 * while the other callbacks navigate directly. The wallet callback goes through openWalletGate,
 * which receives the authRepository and the shared walletGatePendingRoute state.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.NotificationScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NotificationRouter
import kotlinx.coroutines.launch

class NotificationDestination(
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) {

    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // rememberCoroutineScope ties the launched routing to this composable's lifetime, so a
        // pending route is cancelled once Content leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Home pops back to the existing Home entry without removing it, and launchSingleTop stops
        // a second Home copy from being added to the stack.
        NotificationScreen(
            onBack = { navController.popBackStack() },
            onNotificationClick = { route ->
                coroutineScope.launch {
                    NotificationRouter.navigateAsync(navController, route, activity)
                }
            },
            onHome = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } },
            onOrders = { navController.navigate(Screen.OrderHistory.route) },
            onWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onProfile = { navController.navigate("social_profile") },
            onRewards = { navController.navigate("rewards") },
            onCart = { navController.navigate(Screen.OrderHistory.route) }
        )
    }
}
