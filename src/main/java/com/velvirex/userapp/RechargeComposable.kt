/*
 * Hosts the recharge screen, showing the balance from the shared home view model and sending each
 * recharge request through requireAuth. The request is checked once, and that result picks both
 * the route handed to the auth gate and the PaymentSubmitAction run afterward.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.HomeViewModel
import com.velvirex.userapp.ui.home.RechargeScreen
import com.velvirex.userapp.ui.home.operatorFromPrefix

class RechargeComposable(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabelState: MutableState<String?>,
    private val authGateEpochState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val homeViewModel: HomeViewModel = viewModel()
        val user by homeViewModel.user.collectAsState()
        // Keyed on Unit, the refresh runs once when this destination enters composition, not on
        // each recomposition.
        LaunchedEffect(Unit) { refreshHomeData(homeViewModel) }
        // Until a user has loaded, the screen shows a balance of 0.0.
        val userBalance = user?.balance ?: 0.0
        // Example: number "017-1234-5678" and amount "50" clean to 01712345678 and 50, which pass
        // the checks and route to payment_status/50/op/01712345678, where op is the chosen
        // operator. A shorter number, a missing 01 prefix, an amount under 10, a blank operator or
        // an amount that is not an Int (read as 0) routes to mobile_recharge instead.
        RechargeScreen(
            userBalance = userBalance,
            onBack = PopBackStackAction(navController),
            onTopUp = RequireTopUpAuth(navController, authRepository, activity, authGateLabelState, authGateEpochState),
            onRecharge = { num, op, amt ->
        val cleanNum = num.filter { it.isDigit() }
        val cleanAmt = amt.filter { it.isDigit() }.toIntOrNull() ?: 0
        // The number prefix decides the operator; the picked one is only a fallback
        val autoOp = operatorFromPrefix(cleanNum)
        val finalOp = autoOp ?: op.trim()
        val isValidBkash = cleanNum.length == 11 && cleanNum.startsWith("01") && cleanAmt >= 10 && finalOp.isNotBlank()
        val route = if (isValidBkash) "payment_status/$cleanAmt/$finalOp/$cleanNum" else "mobile_recharge"
        requireAuth(authRepository, activity, authGateLabelState, authGateEpochState, "Recharge", route,
            PaymentSubmitAction(isValidBkash, cleanNum, cleanAmt, finalOp, activity, navController))
            }
        )
    }
}
