/*
 * Renders the main laundry screen and supplies all ten of its callbacks as action objects built
 * from the same navController. Eight of them also receive the auth repository, activity and the
 * authGateLabel and authGateEpoch states. The wallet action additionally gets
 * walletGatePendingRoute, while PopBackStackAction and LaundryAction5 receive only the
 * navController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.laundry.LaundryScreen

/**
 * The three MutableState fields are not read here, only passed on to the actions.
 */
internal class LaundryRoute(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
    private val walletGatePendingRoute: MutableState<String?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        // No remember is used, so every recomposition builds fresh action objects that hold only
        // references to the constructor's values.
        LaundryScreen(
            PopBackStackAction(navController),
            LaundryCategoryAuthAction(navController, authRepository, activity, authGateLabel, authGateEpoch),
            LaundryReviewAuthAction(navController, authRepository, activity, authGateLabel, authGateEpoch),
            LaundryAction4(navController, authRepository, activity, authGateLabel, authGateEpoch),
            LaundryAction5(navController),
            LaundryAction6(navController, authRepository, activity, authGateLabel, authGateEpoch),
            WalletRouteAction(
                authRepository, navController, walletGatePendingRoute, activity, authGateLabel,
                authGateEpoch
            ),
            SocialProfileAction(navController, authRepository, activity, authGateLabel, authGateEpoch),
            RewardsAction(
                navController, authRepository, activity, authGateLabel, authGateEpoch
            ),
            LaundryAction10(
                navController, authRepository, activity, authGateLabel, authGateEpoch
            )
        )
    }
}
