/*
 * Composable content for the offers destination. When the nav host renders this entry, it builds
 * the OffersScreen callbacks from the captured navController. Most callbacks are action objects,
 * and the rewards and order history callbacks are inline lambdas. The wallet callback also gets
 * the repository and the walletGatePendingRoute state. Any other destination built with the same
 * MutableState sees the same pending route.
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
import com.velvirex.userapp.ui.home.OffersScreen
import com.velvirex.userapp.ui.navigation.Screen

internal class OffersDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val walletGatePendingRoute: MutableState<String?>
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Trace start and end are both guarded by isTraceInProgress, so they stay paired. The
        // changed flags are forwarded into the trace record.
        if (isTraceInProgress()) {
            traceEventStart(1553528498, changed, -1, "com.velvirex.userapp.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:3887)")
        }
        // After the callbacks, the null, the composer and the two integer flags pass straight
        // through to OffersScreen. The scope and entry parameters are not used.
        OffersScreen(
            OffersAction1(navController), OffersAction2(navController), OffersAction3(navController), OffersAction4(navController), OffersAction5(authRepository, navController, walletGatePendingRoute), OffersAction6(navController), { navController.navigate("rewards") }, { navController.navigate(Screen.OrderHistory.route) }, null, composer, 0, 0x100
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
