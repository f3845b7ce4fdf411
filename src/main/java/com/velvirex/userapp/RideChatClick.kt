/*
 * Handles the ride screen's chat action. It passes requireAuth the "Chat" label, the chat list
 * route and a block that opens a chat with the matched rider, or the chat list when the rider or
 * order is unknown.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.RideViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal class RideChatClick(
    private val rideVm: RideViewModel,
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        requireAuth(
            authRepository, activity, authGateLabel, authGateEpoch,
            "Chat", Screen.ChatList.route
        ) {
            // Missing or non-numeric ids become null: "42" gives 42, and "abc" gives null, which
            // leads to the chat list.
            val riderId = rideVm.matchedRiderId?.toIntOrNull()
            val orderId = rideVm.createdOrderId
            // A direct chat needs a positive rider id and a non-blank order id. A missing rider
            // name is shown as "Rider".
            if (riderId != null && riderId > 0 && !orderId.isNullOrBlank()) {
                navController.navigate(
                    Screen.Chat.createRoute(
                        otherUserId = riderId,
                        otherUserName = rideVm.matchedRiderName ?: "Rider",
                        orderId = orderId,
                        mode = "rider"
                    )
                )
            } else {
                navController.navigate(Screen.ChatList.route)
            }
        }
    }
}
