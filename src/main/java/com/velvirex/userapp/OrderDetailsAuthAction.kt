/*
 * Gates opening one order's details behind requireAuth. It hands over the shared gate label and
 * epoch state, the "Orders" display name, the route built from the order id, and a navigation
 * action for that same order.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class OrderDetailsAuthAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : Function1<String, Unit> {
    /**
     * Order id "42" gives the route "order_details/42", matching what OrderDetailsNavigation
     * opens.
     */
    override fun invoke(orderId: String) {
        requireAuth(
            authRepository = authRepository,
            activity = activity,
            authGateLabel = authGateLabel,
            authGateEpoch = authGateEpoch,
            featureDisplayName = "Orders",
            route = "order_details/$orderId",
            action = OrderDetailsNavigation(
                navController = navController,
                orderId = orderId,
            ),
        )
    }
}
