/*
 * Gates opening order history behind requireAuth with the shared gate label and epoch state, the
 * "Orders" display name and the Screen order history route. It differs from OrderHistoryAuthAction
 * only in passing OrderHistoryNavigation as the action.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

internal class OrderHistoryGuard(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        requireAuth(
            authRepository = authRepository,
            activity = activity,
            authGateLabel = authGateLabel,
            authGateEpoch = authGateEpoch,
            featureDisplayName = "Orders",
            route = Screen.OrderHistory.route,
            action = OrderHistoryNavigation(
                navController = navController,
            ),
        )
    }
}
