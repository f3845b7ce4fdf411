/*
 * Composable content for the rewards destination. It has the same shape as OffersDestination, but
 * every RewardsScreen callback is an inline lambda over the captured navController. The wallet
 * callback goes through openWalletGate with the repository and shared pending-route state,
 * matching OpenWalletGateAction. Rendering is wrapped in tracing that is guarded on both ends.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.RewardsScreen
import com.velvirex.userapp.ui.navigation.Screen

internal class RewardsDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // The event is only recorded while tracing is active. The end call below uses the same
        // check, so a start is never left unmatched.
        if (isTraceInProgress()) {
            traceEventStart(-1170204015, changed, -1, "com.velvirex.userapp.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:3913)")
        }
        // The lambdas, in order, are: back, Home (pop above Home, single top), order history,
        // wallet gate, social profile, rewards, order history again, refer. The string routes are
        // literals, and the others come from Screen.
        RewardsScreen(
            { navController.popBackStack() }, { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false }; launchSingleTop = true } }, { navController.navigate(Screen.OrderHistory.route) }, { openWalletGate(authRepository, navController, walletGatePendingRoute) }, { navController.navigate("social_profile") }, { navController.navigate("rewards") }, { navController.navigate(Screen.OrderHistory.route) }, { navController.navigate("refer") }, composer, 0, 0
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
