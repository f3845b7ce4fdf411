/*
 * Shows the wallet top-up screen. Back pops the back stack. Adding a card and choosing a top-up
 * method each go through requireAuth with the "Top Up" label; the route is passed to the gate and
 * also opened by the lambda it is given.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.TopUpWalletScreen

class TopUpComposable(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabelState: MutableState<String?>,
    private val authGateEpochState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TopUpWalletScreen(
            onBack = { navController.popBackStack() },
            onAddCard = {
        requireAuth(authRepository, activity, authGateLabelState, authGateEpochState, "Top Up", "add_card") {
            // Opens the same "add_card" route that was passed to requireAuth.
            navController.navigate("add_card")
        }
            },
            onSelectAmount = { method ->
        BackPressControl.grantForwardNav()
        requireAuth(authRepository, activity, authGateLabelState, authGateEpochState, "Top Up", "top_up_amount/$method") {
            // The method is inserted into the route exactly as given. This path also calls
            // BackPressControl.grantForwardNav() before the auth check.
            navController.navigate("top_up_amount/$method")
        }
            }
        )
    }
}
