/*
 * Wraps the Orders gate as a no-argument action: invoking it passes requireAuth the shared gate
 * label and epoch states, the label "Orders", the order history route and an OpenOrderHistory
 * callback.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

/** Authenticates before opening the order history. */
internal class OrdersAuth(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val mainActivity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The route here and the one OpenOrderHistory navigates to are both
        // Screen.OrderHistory.route, so keep them matched.
        requireAuth(
            authRepository,
            mainActivity,
            authGateLabel,
            authGateEpoch,
            "Orders",
            Screen.OrderHistory.route,
            OpenOrderHistory(navController)
        )
    }
}
